/*
 * Helpers that ask the system which app most recently came to the foreground and which package is
 * the default home screen, and that bring this app's own task back to the front. They share one
 * lazily built instance and keep no state of their own. The methods can therefore be called in any
 * order, and each reads fresh system data on every call.
 */
package com.zennolix.jrzfcxs.utils;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public class AppLockUtils {

    private static AppLockUtils utils;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static AppLockUtils getInstance() {
        if (utils == null) {
            synchronized (AppLockUtils.class) {
                utils = new AppLockUtils();
            }
        }
        return utils;
    }

    /**
     * 获取最近使用的app
     * 使用需要用户在系统设置里开启权限
     */
    public String getLauncherTopApp(Context context){
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long endTime = System.currentTimeMillis();//结束时间
        // The window covers only the last three seconds. An app that came forward earlier than
        // that is not seen, and the result stays "".
        long beginTime = endTime - 1000 * 3;//开始时间 3秒内
        // One event object is reused; getNextEvent refills it on each pass of the loop.
        UsageEvents.Event mUsageEvent = new UsageEvents.Event();
        UsageEvents usageEvents = mUsageStatsManager.queryEvents(beginTime, endTime);
        String result = "";
        // Events are read in time order and each foreground move overwrites the result, so the
        // last one wins. For example, A then B moving forward returns B, and no such event returns
        // "".
        while (usageEvents.hasNextEvent()){
            usageEvents.getNextEvent(mUsageEvent);
            if (mUsageEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                result = mUsageEvent.getPackageName();
            }
        }
        return result;
    }


    /**
     * 获取桌面应用包名
     */
    public String getCurrentHomePackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);

        if (resolveInfo.activityInfo == null) {
            return null;
        }

        // A resolve to the system package "android" is treated like no answer and also yields
        // null.
        if (resolveInfo.activityInfo.packageName.equals("android")) {
            return null;
        } else {
            return resolveInfo.activityInfo.packageName;
        }
    }


    /**
     * 将应用切换到前台
     */
    public void moveAppToFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Takes the first task whose base activity belongs to this app. On newer platforms
        // getRunningTasks may list only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> lstTasks = am.getRunningTasks(Integer.MAX_VALUE);
        int targetTaskId = 0;
        for (ActivityManager.RunningTaskInfo info : lstTasks) {
            if (info.baseActivity.getPackageName().equals(context.getPackageName())) {
                targetTaskId = info.id;
                break;
            }
        }

        Log.d("move_to_front", "targetTaskId " + targetTaskId);

        // Zero stands for "not found" here, so nothing is moved when no task matched.
        if (targetTaskId != 0) {
            am.moveTaskToFront(targetTaskId, 0);
        }
    }

}
