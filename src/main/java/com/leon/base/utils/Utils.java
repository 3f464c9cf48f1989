/*
 * Small Android helpers: copying text to the clipboard, opening this app's store page with a web
 * fallback, and finding a process name by pid. The two URL prefixes are package-visible so
 * MarketCommentUtils builds the same store links. The package name is appended to either prefix as
 * is.
 */
package com.leon.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class Utils {

    private static final String TAG = "utils";

    static final String MARKET_URL = "market://details?id=";
    static final String MARKET_WEB_URL = "https://a.app.qq.com/o/simple.jsp?pkgname=";

    private static Utils utils;

    public static Utils getInstance() {
        if (utils == null) {
            synchronized (Utils.class) {
                utils = new Utils();
            }
        }
        return utils;
    }

    public void copy(String text, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the clipboard; "text" is only the clip's label.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    //应用市场评价
    public void pingJiaApp(Context context) {
        String pkg = context.getPackageName();
        try {
            context.startActivity(storeIntent(context, MARKET_URL + pkg));
        } catch (ActivityNotFoundException e) {
            // The market scheme did not resolve, so the web page is tried next; if that fails too,
            // nothing opens and only a log line remains.
            Log.e(TAG, "no market " + e);
            try {
                context.startActivity(storeIntent(context, MARKET_WEB_URL + pkg));
            } catch (ActivityNotFoundException e2) {
                Log.e(TAG, "no browser " + e2);
            }
        }
    }

    private Intent storeIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The running-process list can be null, in which case the loop is skipped.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // When no entry matches, API 28 and later return the current process's name whatever pid
        // was asked for; earlier versions get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }
}
