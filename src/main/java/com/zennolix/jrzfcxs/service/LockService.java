/*
 * Foreground service that checks the top app every 100 ms. When that app is in the locked list
 * read from the database, it opens the digit check activity or starts WindowGestureService. One
 * TimerTask shares the cached lock list, the package that triggered the last check, and two flags
 * recording which check was launched; while that package stays on top, every tick re-sends the
 * matching check activity. Shared preference flags gate new checks: seeing the launcher on top
 * re-arms them, and launching a check disarms them. On Android O and later, onCreate posts the
 * ongoing notification and starts polling, and onStartCommand restarts polling again.
 */
package com.zennolix.jrzfcxs.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zennolix.jrzfcxs.App;
import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.activity.CheckPwdDigitActivity;
import com.zennolix.jrzfcxs.activity.CheckPwdGestureActivity;
import com.zennolix.jrzfcxs.utils.AppLockUtils;
import com.zennolix.jrzfcxs.utils.BrandUtils;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.leon.base.model.AppLock;
import com.leon.base.utils.DBUtils;
import com.leon.base.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台定时检测当前运行的APP
 */
public class LockService extends Service {

    /**
     * Cached locked apps, reloaded when the preference update flag is set or when the cache is
     * null or empty.
     */
    private List<AppLock> list;
    private Timer timer;
    private TimerTask task;
    /**
     * Time and package (the next field) last recorded by changeCheckAppStatus.
     */
    private long last_date_time;
    private String last_pkg_name;
    /**
     * Set when a check is launched; while the top app equals it, each tick re-sends the check
     * activity that was opened.
     */
    private String startPkgName;    //打开的包名
    /**
     * Cleared together with isStartGesture on the first tick whose top app differs from
     * startPkgName.
     */
    private boolean isStartDigit;   //是否已经启动了数字密码校验
    private boolean isStartGesture; //是否已经启动了手势密码校验

    private final String CHANNEL_ID = "com.zennolix.jrzfcxs";
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");

    /**
     * Set in onStartCommand; when the top app equals it, checks are re-armed, and that app is
     * never checked itself.
     */
    private String home_package_name;   //桌面应用包名
    /**
     * 600 * 1000 ms is 10 minutes. In changeCheckAppStatus, once the same package has been seen
     * for longer than this, checking is re-enabled.
     */
    private long disTime = 600 * 1000;     //判断是否去启动加锁应用的时间间隔

    @Override
    public void onCreate() {
        super.onCreate();

        // Notification channels exist only from API 26, so the foreground notification is created
        // only there; below that level the service runs without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotification();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Looked up again on every start command, so a change of launcher takes effect when the
        // service is started again.
        home_package_name = AppLockUtils.getInstance().getCurrentHomePackageName(getApplicationContext());

        startTask();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand and polling again.
        return START_STICKY;
    }

    /**
     * Stops any running timer and task first, so calls from both sendNotification and
     * onStartCommand leave exactly one polling loop.
     */
    private void startTask() {
        stopTask();
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // The preference flag forces a single reload (sendNotification sets it);
                    // clearing it right away stops the reload from repeating every tick.
                    if (SPUtils.getInstance(getApplicationContext()).getUpdateLockServiceData()) {
                        list = DBUtils.getInstance().lockAppList();
                        SPUtils.getInstance(getApplicationContext()).setUpdateLockServiceData(false);
                    }
                    // An empty cache is queried again on every tick, so locks added later are
                    // picked up even without the flag.
                    if (list == null || list.size() == 0) {
                        list = DBUtils.getInstance().lockAppList();
                    }

                    // Package currently on top, as reported by AppLockUtils; everything in this
                    // tick is decided from this value.
                    String pkg = AppLockUtils.getInstance().getLauncherTopApp(getApplicationContext());
                    Log.d("lock_service", "task is running , topApp package is " + pkg + " , home_package_name " + home_package_name);

                    // While the locked app stays on top after a check was launched, the matching
                    // check activity is re-sent each tick. CLEAR_TOP with SINGLE_TOP lets an
                    // existing instance at the top receive the intent instead of a new one being
                    // stacked.
                    if (pkg.equals(startPkgName)) {
                        if (isStartDigit) {
                            //当前已经打开好了数字密码校验
                            Intent i = new Intent(getApplicationContext(), CheckPwdDigitActivity.class);
                            i.putExtra("pkg_name", pkg);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(i);
                        }

                        if (isStartGesture) {
                            //当前已经打开了手势密码校验
                            Intent i = new Intent(getApplicationContext(), CheckPwdGestureActivity.class);
                            i.putExtra("pkg_name", pkg);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplication().startActivity(i);
                        }
                    } else {
                        // Any other top app clears both flags, so the re-sending stops as soon as
                        // the locked app is no longer on top.
                        isStartDigit = false;
                        isStartGesture = false;
                    }

                    //回到桌面时重置校验标记
                    if (pkg.equals(home_package_name)) {
                        // The loop below needs both flags true before it launches a check, so
                        // reaching the home screen is what re-arms locking after a check.
                        SPUtils.getInstance(getApplicationContext()).setJumpCheckAty(true);
                        SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
                    }

                    // Skips empty results, this app itself and the launcher, so the check screens
                    // and the home screen never trigger a lock.
                    if (!TextUtils.isEmpty(pkg) && !pkg.equals(App.app.getPackageName()) && !pkg.equals(home_package_name)) {
                        Log.d("jump_lock_aty", "checkAppLock " + SPUtils.getInstance(getApplicationContext()).getCheckAppLock() + " , " + pkg + " , list size " + (list == null ? 0 : list.size()));

                        if (list != null && list.size() > 0) {
                            for (AppLock lock : list) {
                                // A match needs the package in the list and both preference flags
                                // true. JumpCheckAty is cleared on the first match and set again
                                // only when the launcher is on top, so the next check waits until
                                // then.
                                if (pkg.equals(lock.getPkg_name()) && SPUtils.getInstance(getApplicationContext()).getCheckAppLock() && SPUtils.getInstance(getApplicationContext()).getJumpCheckAty()) {

                                    //马上将 是否执行打开检测activity的变量置为false  （保证检测时打开的activity关闭时 也就是pkg的包名失效后 才会重新检测）
                                    Log.e("jump_lock_aty", "------------------------------------------ 密码校验 ------------------------------------------");
                                    SPUtils.getInstance(getApplicationContext()).setJumpCheckAty(false);

                                    // Remembered so the re-send branch above recognises the same
                                    // app on later ticks.
                                    startPkgName = lock.getPkg_name();

                                    // Model 1 opens the digit activity directly, and model 2
                                    // starts WindowGestureService with the package. Any other
                                    // value sets no flag and launches nothing, even though
                                    // JumpCheckAty has already been cleared.
                                    switch (PasswordUtils.getInstance().getPasswordModel()) {
                                        case 1: //数字
                                            isStartDigit = true;
                                            Log.e("unlock_service", "数字密码 解锁");
                                            checkPwdDigit(lock.getPkg_name());
                                            break;
                                        case 2: //手势
                                            isStartGesture = true;
                                            Log.e("unlock_service", "手势密码 解锁");
                                            Intent i = new Intent(getApplicationContext(), WindowGestureService.class);
                                            i.putExtra("pkg_name", pkg);
                                            // From O onward, a service started in the background
                                            // must use startForegroundService, and that service
                                            // then has to call startForeground promptly.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                getApplicationContext().startForegroundService(i);
                                            } else {
                                                getApplicationContext().startService(i);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }
        // A delay of 0 and a period of 100 ms run the first check at once and then about ten per
        // second, on the Timer's own thread rather than the main thread.
        timer.schedule(task, 0, 100);
    }

    /**
     * 当最近启动的APP是加锁应用时 启动Activity进行密码校验
     *
     * @param pkg_name
     */
    private void checkPwdDigit(String pkg_name) {
        Log.d("pwd_lock_ser", "打开数字解锁activity");
        Intent i = new Intent(getApplicationContext(), CheckPwdDigitActivity.class);
        i.putExtra("pkg_name", pkg_name);
        //FLAG_ACTIVITY_CLEAR_TOP     ** 如果你的程序已经启动 ,如为试图启动已经存在的程序则在程序上方开启新程序,即开启包含待开启程序的部分已有程序Stack
        //FLAG_ACTIVITY_NEW_TASK      ** 如果你的Task中已经有你需要开启的程序 则此程序运行在系统中已有Task中
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(i);
    }

    /**
     * Gesture counterpart of checkPwdDigit; it builds the intent with the same extra and flags.
     */
    private void checkPwdGesture(String pkg_name) {
        Log.d("pwd_lock_ser", "打开手势解锁activity");
        Intent i = new Intent(getApplicationContext(), CheckPwdGestureActivity.class);
        i.putExtra("pkg_name", pkg_name);
        //FLAG_ACTIVITY_CLEAR_TOP     ** 如果你的程序已经启动 ,如为试图启动已经存在的程序则在程序上方开启新程序,即开启包含待开启程序的部分已有程序Stack
        //FLAG_ACTIVITY_NEW_TASK      ** 如果你的Task中已经有你需要开启的程序 则此程序运行在系统中已有Task中
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(i);
    }

    /**
     * Both references are set to null so that startTask builds fresh ones, because a cancelled
     * Timer cannot be scheduled again.
     */
    private void stopTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this call, the Timer thread would keep polling after the service is destroyed.
        stopTask();
    }

    /**
     * Called from onCreate on O and later. It creates the channel, makes the service foreground
     * with id 9999, flags the lock list for reload and starts polling.
     */
    private void sendNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                getApplicationContext().getResources().getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH
        );
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.setShowBadge(true);
        channel.setDescription("进程守护");
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);

        Notification notification = new Notification
                .Builder(this)
                .setChannelId(CHANNEL_ID)
                .setContentText(getApplicationContext().getResources().getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.lock_small)
                .setOngoing(true)
                .build();
        // The assignment replaces any flags the builder set with ONGOING_EVENT alone, which
        // matches setOngoing(true).
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        startForeground(9999, notification);

        //需要重新更新缓存的加锁APP数据
        SPUtils.getInstance(getApplicationContext()).setUpdateLockServiceData(true);

        // Polling also starts here, not only in onStartCommand; the stopTask call inside startTask
        // keeps it to one loop.
        startTask();
    }

    /**
     * 当前启动的app包名 和上次启动的app包名是否一样
     */
    private void changeCheckAppStatus(String new_pkg_name) {
        // The first call only records the package and time and enables checking.
        if (TextUtils.isEmpty(last_pkg_name)) {
            SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
            last_pkg_name = new_pkg_name;
            last_date_time = new Date().getTime();
            return;
        }

        // For the same package, checking is re-enabled only after more than disTime has passed.
        // For example, 11 minutes after the recorded time it is re-enabled and the clock restarts,
        // while at 5 minutes nothing changes.
        if (last_pkg_name.equals(new_pkg_name)) {
            if (new Date().getTime() - last_date_time > disTime) {
                SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
                last_date_time = new Date().getTime();
            }
        } else {
            //包名不一样
            if (BrandUtils.isVIVO()) {
                //vivo使用设置的密码校验界面在最近的程序列表中没有 包名为当前包名
                if (!new_pkg_name.equals(App.app.getPackageName())) {
                    // On vivo, switching to any package other than this app enables checking, and
                    // switching to this app disables it.
                    SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
                } else {
                    SPUtils.getInstance(getApplicationContext()).setCheckAppLock(false);
                }
            } else {
                SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
            }
        }
        // last_date_time changes only on the first call and after a timeout, never when the
        // package changes.
        last_pkg_name = new_pkg_name;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; it returns no binder, so clients cannot bind to it.
        return null;
    }
}
