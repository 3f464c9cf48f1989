/*
 * Shows a recurring ad screen: a Timer ticks once a second, counts down from an interval read from
 * SPUtils, and at zero posts a message to a Handler that starts AppLooperAdActivity if several
 * saved flags allow it. The timer thread and the handler share the count and the saved "close"
 * flag. appLooperAd sets the flag, which lets the countdown re-arm. showAd clears it after
 * launching the activity. getInstance has to run before appLooperAd, because it stores the
 * context, reads the interval and creates the handler.
 */
package com.leon.base.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.leon.base.activity.AppLooperAdActivity;
import com.leon.base.utils.SPUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AdAppLooperUtils {
    private TimerTask task;
    private Timer timer;
    private int count = 0;
    /**
     * Keeps scheduling to one time only, because a TimerTask cannot be scheduled twice. Later
     * appLooperAd calls only set the close flag again.
     */
    private boolean isTaskRuning;
    private static Context context;
    private static MyHandler myHandler;
    private static AdAppLooperUtils utils;
    private static int looperTime;

    /**
     * Each call replaces the shared context and re-reads the interval. The handler is created only
     * once, with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * makes the first call, and showAd runs on that thread.
     */
    public static AdAppLooperUtils getInstance(Context c) {
        context = c;
        looperTime = SPUtils.getInstance(context).getAppLooperAdTime();
        if (utils == null) {
            synchronized (AdAppLooperUtils.class) {
                utils = new AdAppLooperUtils();
            }
        }
        if (myHandler == null) {
            myHandler = new MyHandler(utils);
        }
        return utils;
    }

    public void appLooperAd() {
        SPUtils.getInstance(context).setAppLooperAdClose(true);
        Log.e("app_looper_ad", "appLooperAdShow " + SPUtils.getInstance(context).getAppLooperAdShow() + " , 间隔时间 " + SPUtils.getInstance(context).getAppLooperAdTime());
        // If showing is switched off, the timer is not started. A timer that is already running
        // keeps ticking.
        if (!SPUtils.getInstance(context).getAppLooperAdShow()) {
            return;
        }
        if (!isTaskRuning) {
            if (timer == null) {
                timer = new Timer();
            }
            if (task == null) {
                // Counts down once per second; at zero the handler tries to show the ad
                task = new TimerTask() {

                    @Override
                    public void run() {
                        // Re-arms only when the count is due and the close flag is set. Example:
                        // looperTime 3 is set to 3 and cut to 2 in the same run, then to 1 and 0,
                        // so the message goes out on the third tick, about two seconds after
                        // scheduling.
                        if (SPUtils.getInstance(context).getAppLooperAdClose() && count == 0) {
                            count = looperTime;
                        }
                        if (count > 0) {
                            count--;
                            count = Math.max(count, 0);
                        }
                        Log.e("app_looper_count", "count--> " + count);
                        if (count == 0) {
                            myHandler.obtainMessage(1).sendToTarget();
                        }
                    }
                };
            }
            // Starts at once and repeats every 1000 ms on the Timer's own thread. That is why
            // showing goes through the handler and is not done here.
            timer.schedule(task, 0, 1000);
            isTaskRuning = true;
        }
    }

    private void showAd() {
        Log.e("app_looper_ad", "isAdClose " + SPUtils.getInstance(context).getAppLooperAdClose() + " , showAppLooperAd " + SPUtils.getInstance(context).getShowAppLooperAd());
        // All four saved flags must agree. A true "market commented" flag blocks the ad.
        boolean isVisiableAd = SPUtils.getInstance(context).getAppLooperAdClose()
                && SPUtils.getInstance(context).getAppLooperAdShow()
                && SPUtils.getInstance(context).getShowAppLooperAd()
                && !SPUtils.getInstance(context).getMarketCommented();
        if (isVisiableAd) {
            Log.e("app_looper_ad", "*** app looper ad ***");
            Intent intent = new Intent(context, AppLooperAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Clearing the flag keeps the count at 0 without re-arming. A message is then posted
            // each second, and each one is declined here until appLooperAd sets the flag again.
            SPUtils.getInstance(context).setAppLooperAdClose(false);
        }
    }

    private static class MyHandler extends Handler {
        WeakReference<AdAppLooperUtils> weakReference;

        public MyHandler(AdAppLooperUtils utils) {
            weakReference = new WeakReference<>(utils);
        }

        @Override
        public void handleMessage(Message msg) {
            AdAppLooperUtils appLooperUtils = weakReference.get();
            if (msg.what == 1) {
                appLooperUtils.showAd();
            }
        }
    }

}
