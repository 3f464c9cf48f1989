/*
 * Forwards debug and error messages to android.util.Log under the caller's tag, through a shared
 * instance.
 */
package com.leon.base.utils;

import android.util.Log;

public class LogUtil {

    private static LogUtil utils;

    public static LogUtil getInstance() {
        if (utils == null) {
            synchronized (LogUtil.class) {
                utils = new LogUtil();
            }
        }
        return utils;
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
