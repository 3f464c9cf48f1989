/*
 * Reads screen sizes in pixels: the width from the resource display metrics, the full height from
 * the default display, and the status bar height from the system dimension resource.
 */
package com.leon.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    private static ScreenUtils utils;

    public static ScreenUtils getInstance() {
        if (utils == null) {
            synchronized (ScreenUtils.class) {
                utils = new ScreenUtils();
            }
        }
        return utils;
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The whole display height, status and navigation bars included.
     */
    public static int getScreenRealHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public int getStatusBarHeight(Context context) {
        // Looked up by name in the "android" package; when the resource is missing, the id is 0
        // and the method returns 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
