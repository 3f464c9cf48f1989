/*
 * Covers the screen with a full-screen overlay window for the package named in the starting
 * intent. The overlay holds that app's icon, a digit entry view and an exit text. Each start
 * clears the SPUtils check flag, records the package name, builds a fresh overlay through
 * showWindow, and then sets the icon on it. A digit entry equal to the PasswordUtils digit
 * password sets the flag again, stores the current time and removes the overlay, while a mismatch
 * shows an error state and vibrates. The exit text does the same bookkeeping, opens the home
 * screen and stops the service, and if the overlay is refused, CheckPwdDigitActivity is started
 * instead.
 */
package com.zennolix.jrzfcxs.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.activity.CheckPwdDigitActivity;
import com.zennolix.jrzfcxs.listener.OnDigitLockViewListener;
import com.zennolix.jrzfcxs.utils.DrawableUtils;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.zennolix.jrzfcxs.utils.VibratorUtils;
import com.zennolix.jrzfcxs.widget.DigitLockView;
import com.leon.base.utils.SPUtils;
import com.leon.base.utils.ScreenUtils;

import java.util.Date;

public class WindowDigitService extends Service {
    private final String TAG = "digit_service";
    //使用WindowManager
    private WindowManager windowManager;
    /**
     * Inflated overlay root. It is replaced on every showWindow call and removed by the entry,
     * exit and onDestroy paths.
     */
    private View windowView;
    private Drawable drawable;
    private ImageView icon_iv;
    private DigitLockView digit_lock_view;
    private TextView exit_tv;


    /**
     * Package whose icon is shown and which is handed to the fallback activity. Each start intent
     * overwrites it.
     */
    private String pkg_name = "";

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag is cleared before the overlay appears. The entry, exit and onDestroy paths set
        // it back to true.
        SPUtils.getInstance(getApplicationContext()).setCheckAppLock(false);

        pkg_name = intent.getStringExtra("pkg_name");
        SPUtils.getInstance(getApplicationContext()).setLastPkgName(pkg_name);
        showWindow();


        // The icon is set after showWindow because icon_iv is only assigned there.
        drawable = DrawableUtils.getInstance().getAppIcon(pkg_name);
        if (drawable != null) {
            if (icon_iv != null)
                icon_iv.setImageDrawable(drawable);
        }


        Log.d(TAG, "onStartCommand drawable");
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e(TAG, "onStart");

    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

    }

    private void showWindow() {
        if (windowView != null && windowView.getParent() != null) {
            // An overlay still shown from an earlier start is removed before the field moves on.
            try {
                windowManager.removeView(windowView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SPUtils.getInstance(getApplicationContext()).setServiceWindowShow(true);
        Log.e(TAG, "----------------------------------------------> 弹出悬浮窗");
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is the real screen height in pixels rather than MATCH_PARENT. Together with
        // FLAG_LAYOUT_NO_LIMITS, this lets the window reach over the system bar areas.
        int height = ScreenUtils.getScreenRealHeight(getApplicationContext());
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        windowView = LayoutInflater.from(this).inflate(R.layout.window_cover_digit, null);

        int layoutType;
        // Overlays must use TYPE_APPLICATION_OVERLAY from API 26. Older versions use TYPE_PHONE.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, layoutType, flags, PixelFormat.TRANSLUCENT);
        //初始化悬浮窗的位置
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 0;
        // The window is shifted up by the status bar height, so a 72 px bar gives y = -72 and the
        // overlay starts at the physical top of the screen.
        params.y = - ScreenUtils.getInstance().getStatusBarHeight(getApplicationContext());
        // From API 30 the window ignores every inset type. On API 29 only the cutout mode is set,
        // so the window may extend into a short-edge cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            params.setFitInsetsTypes(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        //设置悬浮窗口透明度
        params.alpha = 1.0f;
        params.format = PixelFormat.RGBA_8888;
        params.windowAnimations = 0;
        icon_iv = windowView.findViewById(R.id.icon_iv);
        digit_lock_view = windowView.findViewById(R.id.digit_lock_view);
        digit_lock_view.setOnDigitLockViewListener(new OnDigitLockViewListener() {
            @Override
            public void onComplete(String digit) {
                // The stored password is the argument of equals, so a null stored value never
                // matches.
                String digit_pwd = PasswordUtils.getInstance().getDigitPassword();
                if (digit.equals(digit_pwd)) {
                    SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
                    SPUtils.getInstance(getApplicationContext()).setLastDateTime(new Date().getTime());
                    windowManager.removeView(windowView);
                    SPUtils.getInstance(getApplicationContext()).setServiceWindowShow(false);
                } else {
                    // The 500 goes to the view's error display. The overlay stays up for another
                    // attempt.
                    digit_lock_view.onShowErrorStatus(500);
                    VibratorUtils.getInstance().vibrate();
                }
            }
        });

        exit_tv = windowView.findViewById(R.id.exit_tv);
        exit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
                SPUtils.getInstance(getApplicationContext()).setLastDateTime(new Date().getTime());
                if (windowView != null && windowManager != null) {
                    try {
                        windowManager.removeView(windowView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SPUtils.getInstance(getApplicationContext()).setServiceWindowShow(false);
                exitToHomeScreen();
            }
        });


        try {
            // addView throws when the app may not draw overlays, which leads into the catch below.
            windowManager.addView(windowView, params);
            Log.d(TAG, "windowManager.addView");
        } catch (Exception e) {
            e.printStackTrace();
            // As in the gesture service, a refused overlay falls back to the check activity.
            Intent intent = new Intent(getApplicationContext(), CheckPwdDigitActivity.class);
            intent.putExtra("pkg_name", pkg_name);
            // NEW_TASK is needed because the call comes from a non-activity context. CLEAR_TOP
            // with SINGLE_TOP reuses an existing instance of the activity instead of stacking
            // another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getApplication().startActivity(intent);
        }
    }

    /**
     * Sends the launcher to the front, then stops the service, which leads to onDestroy.
     */
    private void exitToHomeScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        stopSelf(); // 停止服务
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is reset however the service ends, even when no correct entry was made.
        SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
        // The view may already be detached after a correct entry or exit. removeView then throws,
        // and the exception is only printed.
        if (windowView != null && windowManager != null) {
            try {
                windowManager.removeView(windowView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
