/*
 * Shows a full-screen overlay for the package named in the starting intent, holding that app's
 * icon, a gesture pattern view and an exit text. The service runs in the foreground with a
 * low-importance notification. onCreate creates the channel and calls startForeground once per
 * instance. Each onStartCommand clears the SPUtils check flag, stores the package name, loads its
 * icon and then calls showWindow, which applies the icon while building the view. A pattern equal
 * to the PasswordUtils gesture password sets the flag, stores the time and removes the overlay;
 * otherwise the view shows an error and the device vibrates. The exit text does the same
 * bookkeeping, goes to the home screen and stops the service, and a refused overlay falls back to
 * CheckPwdGestureActivity.
 */
package com.zennolix.jrzfcxs.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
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

import androidx.core.app.NotificationCompat;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.activity.CheckPwdGestureActivity;
import com.zennolix.jrzfcxs.utils.DrawableUtils;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.zennolix.jrzfcxs.utils.VibratorUtils;
import com.leon.base.utils.SPUtils;
import com.leon.base.utils.ScreenUtils;
import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

import java.util.Date;

public class WindowGestureService extends Service {
    private final String TAG = "gesture_service";
    //使用WindowManager
    private WindowManager windowManager;
    /**
     * Overlay root created on each showWindow call. Only the latest instance is tracked for later
     * removal.
     */
    private View windowView;
    private Drawable drawable;
    private ImageView icon_iv;
    private GestureLockView gesture_lock_view;
    private TextView exit_tv;


    /**
     * Package named in the latest start intent. It is used for the icon lookup and passed to the
     * fallback activity.
     */
    private String pkg_name = "";

    /**
     * The same id creates the channel and builds the notification. On API 26 and later, the two
     * must match for the notification to post.
     */
    private static final String CHANNEL_ID = "WindowGestureService";
    /**
     * startForeground rejects an id of 0, so a non-zero constant is used.
     */
    private static final int NOTIFICATION_ID = 2;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cleared before the overlay is built. A correct pattern, the exit text or onDestroy set
        // it to true again.
        SPUtils.getInstance(getApplicationContext()).setCheckAppLock(false);

        pkg_name = intent.getStringExtra("pkg_name");
        Log.d(TAG, "pkg_name " + pkg_name);
        SPUtils.getInstance(getApplicationContext()).setLastPkgName(pkg_name);

        // The icon is loaded before showWindow because showWindow applies it right after inflating
        // the layout. A null result just leaves the layout's own image.
        drawable = DrawableUtils.getInstance().getAppIcon(pkg_name);
        Log.d(TAG, "drawable " + (drawable == null));

        showWindow();

        Log.d(TAG, "onStartCommand drawable");
        // START_NOT_STICKY keeps the system from restarting the service after its process is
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
        createNotificationChannel();
        // Running here means the service enters the foreground once per instance, before the first
        // onStartCommand is delivered.
        startForeground(NOTIFICATION_ID, buildNotification());

    }


    private void createNotificationChannel() {
        // Notification channels exist only from API 26. On older versions the builder's channel id
        // has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Second Service Channel",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    private Notification buildNotification() {
        // Minimal notification that keeps the service in the foreground. Its title and text are
        // the same string.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("手势解锁")
                .setContentText("手势解锁")
                .setSmallIcon(R.drawable.lock_small)
                .build();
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
        // Real screen height in pixels. Combined with FLAG_LAYOUT_NO_LIMITS, it lets the overlay
        // cover the status and navigation bar areas.
        int height = ScreenUtils.getScreenRealHeight(getApplicationContext());
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath, and FLAG_NOT_TOUCH_MODAL
        // lets touches outside this window pass through.
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        windowView = LayoutInflater.from(this).inflate(R.layout.window_cover_gesture, null);

        int layoutType;
        // TYPE_APPLICATION_OVERLAY is required from API 26. Older versions fall back to
        // TYPE_PHONE.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, layoutType, flags, PixelFormat.TRANSLUCENT);
        //初始化悬浮窗的位置
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 0;
        // A negative offset equal to the status bar height moves the window to the physical top,
        // e.g. a 63 px bar gives y = -63.
        params.y = - ScreenUtils.getInstance().getStatusBarHeight(getApplicationContext());
        // API 30 and later ignore all insets. API 29 instead allows drawing into short-edge
        // display cutouts.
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
        Log.d(TAG, "icon_iv " + (icon_iv == null));
        // Both checks are needed: the icon lookup can return null, and so can findViewById if the
        // layout lacks the id.
        if (drawable != null) {
            if (icon_iv != null) {
                icon_iv.setImageDrawable(drawable);
            }
        }

        gesture_lock_view = windowView.findViewById(R.id.gesture_lock_view);
        gesture_lock_view.setGestureLockListener(new OnGestureLockListener() {
            @Override
            public void onComplete(String gesture) {
                String gesture_pwd = PasswordUtils.getInstance().getGesturePassword();
                // equals is called on the entered pattern, so a null stored password can never
                // match.
                if (gesture.equals(gesture_pwd)) {
                    SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
                    SPUtils.getInstance(getApplicationContext()).setLastDateTime(new Date().getTime());
                    // The guard and catch cover the case where the view is no longer attached.
                    if (windowView != null && windowManager != null) {
                        try {
                            windowManager.removeView(windowView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SPUtils.getInstance(getApplicationContext()).setServiceWindowShow(false);
                } else {
                    // Shows the error state for 500 and leaves the overlay in place for a retry.
                    gesture_lock_view.showErrorStatus(500);
                    VibratorUtils.getInstance().vibrate();
                }
            }

            @Override
            public void onProgress(String progress) {

            }

            @Override
            public void onStarted() {

            }
        });

        exit_tv = windowView.findViewById(R.id.exit_tv);
        exit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
                SPUtils.getInstance(getApplicationContext()).setLastDateTime(new Date().getTime());
                windowManager.removeView(windowView);
                SPUtils.getInstance(getApplicationContext()).setServiceWindowShow(false);
                exitToHomeScreen();
            }
        });


        try {
            // addView throws when overlay permission is missing. The catch then opens the check
            // activity instead.
            windowManager.addView(windowView, params);
            Log.d(TAG, "windowManager.addView");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            Intent intent = new Intent(getApplicationContext(), CheckPwdGestureActivity.class);
            intent.putExtra("pkg_name", pkg_name);

            // NEW_TASK is required when starting from the application context. CLEAR_TOP with
            // SINGLE_TOP reuses a running check activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getApplication().startActivity(intent);
        }
    }

    /**
     * Brings the launcher forward and then stops the service, which triggers onDestroy.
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
        // Sets the flag back regardless of how the service ends.
        SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
        if (windowView != null && windowManager != null) {
            // The view is often already removed after a correct pattern or exit. The resulting
            // exception is only printed.
            try {
                windowManager.removeView(windowView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
