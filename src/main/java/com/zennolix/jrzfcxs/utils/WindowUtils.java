/*
 * Shows a centered, non-focusable overlay window that holds the digit password layout above other
 * apps. The view, window manager and context are kept in static fields, so a later call can find
 * and remove the overlay it added before adding a new one. From Android O on, the window uses the
 * application overlay type; before that it uses the system alert type.
 */
package com.zennolix.jrzfcxs.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zennolix.jrzfcxs.R;

public class WindowUtils {
    private static WindowUtils utils;
    private static Context mContext;
    private static WindowManager mWindowManager;
    private static View mView;

    public static WindowUtils getInstance() {
        if (utils == null) {
            synchronized (WindowUtils.class) {
                utils = new WindowUtils();
            }
        }
        return utils;
    }

    /**
     * 展示数字密码悬浮窗
     */
    public void showDigitWindow(Context context) {
        // Only one overlay is kept: one still shown is removed before the fields move on.
        if (mView != null && mView.getParent() != null) {
            removeDigitWindow();
        }
        // The application context is stored rather than the caller's, so the static field does not
        // keep an activity alive.
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mView = LayoutInflater.from(context).inflate(R.layout.window_cover_digit, null);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        //系统提示窗类型
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        //设置背景颜色透明
        lp.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input stays with the window behind, while touches on the overlay
        // itself still reach it.
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The window wraps the inflated layout's size, and the gravity below centers it on screen.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        //添加悬浮窗
        mWindowManager.addView(mView, lp);
    }

    /**
     * 移除悬浮窗
     */
    private void removeDigitWindow() {
        // removeViewImmediate detaches the view synchronously, so the old overlay is gone before
        // the new one is added.
        mWindowManager.removeViewImmediate(mView);
    }

}
