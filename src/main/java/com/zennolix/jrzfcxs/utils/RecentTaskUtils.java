/*
 * Reads a saved flag and, while it is false, tries to open the system's recent tasks screen
 * through a fixed System UI activity. When that activity cannot be resolved, it falls back to the
 * home screen. getInstance also opens the preferences file that holds the flag, so it must run
 * before the flag is read, and the outcome of each attempt is only logged.
 */
package com.zennolix.jrzfcxs.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.zennolix.jrzfcxs.App;

/**
 * 任务栏设置工具类
 */
public class RecentTaskUtils {

    private static RecentTaskUtils utils;
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    public static RecentTaskUtils getInstance() {
        if (utils == null) {
            synchronized (RecentTaskUtils.class) {
                utils = new RecentTaskUtils();
            }
        }
        // Runs on every call, not just the first, but does nothing once both the preferences and
        // the editor exist.
        initSP();
        return utils;
    }

    private static void initSP() {
        if (sp == null) {
            sp = App.app.getSharedPreferences("recent_task_sp", Context.MODE_PRIVATE);
        }

        if (editor == null) {
            editor = sp.edit();
        }
    }

    /**
     * 锁定任务栏
     */
    private void setLockRecentTask(boolean lockRecentTask) {
        editor.putBoolean("lock_recent_task", lockRecentTask);
        editor.commit();
    }

    private boolean getLockRecentTask() {
        // Defaults to false, so with no stored value the recents screen is opened.
        return sp.getBoolean("lock_recent_task", false);
    }

    /**
     * 锁定屏幕最近任务列表
     */
    public void lockRecentTask(final Activity activity) {
        // When the flag is true, the method does nothing at all.
        if (!getLockRecentTask()) {
            boolean isSuccess = tryOpenRecentsScreen(activity);
            Log.d("lock_recent_task", "打开最近任务 " + isSuccess);
        }
    }

    /**
     * 尝试触发系统默认的“最近任务”界面
     *
     * @param activity 当前 Activity（用于 startActivity）
     * @return true 如果成功打开最近任务界面，否则 false
     */
    private boolean tryOpenRecentsScreen(Activity activity) {
        try {
            // 标准方式
            Intent intent = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
            intent.setComponent(new ComponentName("com.android.systemui", "com.android.systemui.recent.RecentsActivity"));
            // 验证该 Intent 可解析，避免崩溃
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return true;
            } else {
                // 该 Component 不存在时回到桌面
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                // Starts the launcher in a new task. The method still returns false here even
                // though the home screen opened.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(homeIntent);
                return false;
            }
        } catch (Exception e) {
            // Any throw, for example from startActivity, is logged and reported as false.
            Log.e("recent_task", "触发最近任务失败", e);
            return false;
        }
    }
}
