/*
 * Two independent watchers can set one shared close-ads flag through closeAd. A package-added
 * receiver checks the stored shield list against installed packages, and a media-store observer
 * checks whether the newest image is a fresh screenshot. Each watcher has a start and a stop
 * method: a start is ignored while its watcher is running, and a stop is ignored when it is not.
 * The Application passed at start is kept, so the stop method unregisters from the same context.
 */
package com.leon.base.shield;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.leon.base.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * Closes ads when an app of the shield list is installed or a screenshot is taken. Both checks run
 * only while the app is in the foreground (GromoreUtils starts and stops them).
 */
public class ShieldUtils {

    private static final String TAG = "shield_log";
    // A screenshot is an image added at most this many seconds ago.
    private static final long SCREENSHOT_MAX_AGE_SECONDS = 10;

    private static ShieldUtils utils;
    /**
     * Only closeAd sets this, and nothing sets it back, so once true it stays true for the life of
     * the instance.
     */
    private boolean shieldCloseAd;
    /**
     * The context the receiver was registered on; stopDetection unregisters from it and clears it.
     */
    private Application detectApp;
    private BroadcastReceiver packageAddedReceiver;
    /**
     * The context the observer was registered on; it is also the context the observer queries and
     * stopScreenShotDetect unregisters from.
     */
    private Application screenShotApp;
    private ContentObserver screenShotObserver;

    public static ShieldUtils getInstance() {
        if (utils == null) {
            synchronized (ShieldUtils.class) {
                utils = new ShieldUtils();
            }
        }
        return utils;
    }

    public boolean getShieldCloseAd() {
        return shieldCloseAd;
    }

    private void closeAd(String reason) {
        // Repeated triggers return here, so the event is posted at most once and only the first
        // reason is logged.
        if (shieldCloseAd) {
            return;
        }
        Log.e(TAG, "close ad: " + reason);
        shieldCloseAd = true;
        // Subscribers use ThreadMode.MAIN, so they get the event on the main thread whatever
        // thread calls this.
        EventBus.getDefault().post(new ShieldCloseAdEvent());
    }

    /**
     * Checks the shield list now and again each time a package is installed, until stopDetection.
     */
    public void startDetection(Application app) {
        // Already running; registering again would overwrite the field and leave the first
        // receiver out of stopDetection's reach.
        if (packageAddedReceiver != null) {
            return;
        }
        detectApp = app;
        packageAddedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkShieldApps(context);
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI, so the filter needs this scheme to match
        // them.
        filter.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The install broadcast comes from the system, so the receiver is exported.
            app.registerReceiver(packageAddedReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(packageAddedReceiver, filter);
        }
        // Checks once at start, because apps installed earlier send no broadcast now.
        checkShieldApps(app);
    }

    public void stopDetection() {
        if (packageAddedReceiver == null) {
            return;
        }
        detectApp.unregisterReceiver(packageAddedReceiver);
        packageAddedReceiver = null;
        detectApp = null;
    }

    private void checkShieldApps(Context context) {
        List<String> shieldList = SPUtils.getInstance(context).getAppShield();
        // No stored list means there is nothing to check.
        if (shieldList == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : shieldList) {
            if (TextUtils.isEmpty(pkg)) {
                continue;
            }
            try {
                // Throws NameNotFoundException when the package is absent, so reaching closeAd
                // means it is installed, and the first match ends the loop.
                pm.getPackageInfo(pkg, 0);
                closeAd("shield app installed " + pkg);
                return;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
    }

    /**
     * Watches the media store for a new screenshot until stopScreenShotDetect.
     */
    public void screenShotDetect(Application app) {
        if (screenShotObserver != null) {
            return;
        }
        screenShotApp = app;
        // A handler on the main looper makes onChange, and so the query and closeAd, run on the
        // main thread.
        screenShotObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                if (isNewScreenShot(screenShotApp)) {
                    closeAd("screenshot");
                }
            }
        };
        // true also reports changes under this collection, such as single newly added images.
        app.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenShotObserver);
    }

    public void stopScreenShotDetect() {
        if (screenShotObserver == null) {
            return;
        }
        screenShotApp.getContentResolver().unregisterContentObserver(screenShotObserver);
        screenShotObserver = null;
        screenShotApp = null;
    }

    /**
     * Returns true only when the newest image has "screenshot" in its path or name, ignoring case,
     * and was added at most SCREENSHOT_MAX_AGE_SECONDS from now. Example: added at 1000 s, now
     * 1006 s gives age 6, a match; age 11 is not.
     */
    private boolean isNewScreenShot(Context context) {
        // Null after stopScreenShotDetect clears screenShotApp, for example when a change is
        // delivered late.
        if (context == null) {
            return false;
        }
        String[] projection = {
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_ADDED
        };
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor;
        try {
            // Sorted newest first, so the first row is the latest image.
            cursor = context.getContentResolver().query(uri, projection, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            // No permission to read images: nothing can be checked.
            Log.e(TAG, "screenshot query " + e.getMessage());
            // Without read access nothing can be checked, so no screenshot is reported.
            return false;
        }
        if (cursor == null) {
            return false;
        }
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            // Columns follow the projection order: path, display name, then the date added in
            // seconds.
            String path = cursor.getString(0);
            String name = cursor.getString(1);
            long dateAdded = cursor.getLong(2);
            // Null columns become empty text, so the contains check never meets null.
            String text = ((path == null ? "" : path) + " " + (name == null ? "" : name)).toLowerCase(Locale.ROOT);
            // DATE_ADDED is in seconds, so the current milliseconds are divided by 1000 first.
            long age = System.currentTimeMillis() / 1000 - dateAdded;
            Log.d(TAG, "newest image " + text + " , age " + age);
            // abs also accepts a negative age, that is, an image dated up to the limit ahead of
            // now.
            return text.contains("screenshot") && Math.abs(age) <= SCREENSHOT_MAX_AGE_SECONDS;
        } finally {
            // Closes the cursor on every return after the query succeeded.
            cursor.close();
        }
    }
}
