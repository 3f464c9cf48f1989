/*
 * Keeps a foreground service running by looping a bundled raw clip at near-zero volume, and runs
 * an app lock from it. Starting playback posts an ongoing notification and starts a Timer that
 * every 100 ms posts a notification refresh to MyHandler and calls lockApp on the timer thread.
 * lockApp matches the foreground package against the locked-app list from DBUtils, and a SPUtils
 * flag, cleared on each prompt and set again when the launcher is in front, limits how often it
 * prompts. MyHandler then shows a full-screen digit or gesture cover on the main thread.
 */
package com.zennolix.jrzfcxs.service.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.zennolix.jrzfcxs.App;
import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.activity.CheckPwdDigitActivity;
import com.zennolix.jrzfcxs.activity.CheckPwdGestureActivity;
import com.zennolix.jrzfcxs.activity.HomeActivity;
import com.zennolix.jrzfcxs.listener.OnDigitLockViewListener;
import com.zennolix.jrzfcxs.utils.AppLockUtils;
import com.zennolix.jrzfcxs.utils.DrawableUtils;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.zennolix.jrzfcxs.utils.VibratorUtils;
import com.zennolix.jrzfcxs.widget.DigitLockView;
import com.leon.base.model.AppLock;
import com.leon.base.utils.DBUtils;
import com.leon.base.utils.SPUtils;
import com.leon.base.utils.ScreenUtils;
import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 前台音乐播放服务
 */
public class MusicPlaybackService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "music_back_service";
    /**
     * Intent actions dispatched by handleAction; only ACTION_PLAY is public.
     */
    public static final String ACTION_PLAY = "PLAY";
    private static final String ACTION_PAUSE = "PAUSE";
    private static final String ACTION_STOP = "STOP";
    private static final String CHANNEL_ID = "music_channel";
    /**
     * Shared by startForeground and updateMusicNotification, so each refresh replaces the one
     * foreground notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Null after stopPlayback or a failed MediaPlayer.create; startPlayback treats null as a
     * signal to rebuild and return without playing.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True from start until pause or stop; startPlayback checks it so start, startForeground and
     * the timer begin only on the change into playing.
     */
    private boolean isPlaying = false;
    /**
     * Mirrors the last requestAudioFocus result and is cleared by abandonAudioFocus, so abandon
     * runs only while focus is held.
     */
    private boolean hasAudioFocus = false;
    private Handler updateHandler;
    private Runnable updateRunnable;
    private AudioManager audioManager;

    /**
     * Rebuilt as a pair by startTask; stopTask cancels and nulls both, because a cancelled Timer
     * or TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Created while the service object is built, so it is tied to the main thread's looper; every
     * notification refresh and overlay it triggers runs there.
     */
    private MyHandler myHandler = new MyHandler(this);

    private DigitLockView digit_lock_view;
    private TextView exit_digit_tv;
    private View windowViewDigit;
    private WindowManager windowManagerDigit;

    private GestureLockView gesture_lock_view;
    private TextView exit_gesture_tv;
    private View windowViewGesture;
    private WindowManager windowManagerGesture;
    private ImageView icon_digit_iv;

    // app 图标
    private ImageView icon_gesture_iv;
    /**
     * Locked-app rows cached between ticks; lockApp reloads them when SPUtils reports a change or
     * when the list is null or empty.
     */
    private List<AppLock> list;
    private String home_package_name;

    // 被锁应用的图标
    private Drawable drawable;

    /**
     * The channel must exist before startForeground posts to CHANNEL_ID, and the player is built
     * here so the first start command can play at once.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"onCreate");
        createNotificationChannel();
        initializeAudioManager();
        initializeMediaPlayer();
        SPUtils.getInstance( getApplicationContext() ).setForgroundServiceRunning(true);
    }

    private void initializeAudioManager() {
        audioManager = (AudioManager)getSystemService( Context.AUDIO_SERVICE );
    }

    private void initializeMediaPlayer() {
        // This instance is released and replaced by the result of MediaPlayer.create, which may
        // be null.
        mediaPlayer = new MediaPlayer();
        setupFallbackMediaPlayer();
    }

    /**
     * Releases the current player before replacing it, so no native player is left unreleased; if
     * MediaPlayer.create returns null the field stays null and the next startPlayback rebuilds.
     */
    private void setupFallbackMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create( this, R.raw.silent);
            if (mediaPlayer != null) {
                // Looping keeps the clip playing with no end; a gain of 0.01 on both channels is
                // 1% of full volume.
                mediaPlayer.setLooping( true );
                mediaPlayer.setVolume( 0.01f, 0.01f );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (requestAudioFocus()) {
            startPlayback();
        }
    }

    // 请求音频焦点
    private boolean requestAudioFocus() {
        // MAY_DUCK asks for transient focus, so the current holder may keep playing at lower
        // volume instead of stopping.
        int result = audioManager.requestAudioFocus(
                this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK );
        hasAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return hasAudioFocus;
    }

    // 放弃音频焦点
    private void abandonAudioFocus() {
        if (hasAudioFocus) {
            audioManager.abandonAudioFocus( this );
            hasAudioFocus = false;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every kind of change, gain, loss or duck, drops the volume to 0.001 and leaves playback
        // running; only a newly created player starts at 0.01 again.
        if (mediaPlayer == null) return;

        // 做最小化处理

        mediaPlayer.setVolume( 0.001f, 0.001f );
    }

    /**
     * Called for each startService, including the restart that START_STICKY requests after the
     * process is killed; that restart brings a null intent, which takes the default startPlayback
     * path.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"onStartCommand");
        home_package_name = AppLockUtils.getInstance().getCurrentHomePackageName(getApplicationContext());
        if (intent != null && intent.getAction() != null) {
            handleAction(intent.getAction());
        } else {
            // 默认启动播放
            startPlayback();
        }
        return START_STICKY;
    }

    // 常规的启动
    private void handleAction(String action) {
        switch (action) {
            case ACTION_PLAY:
                startPlayback();
                break;
            case ACTION_STOP:
                stopPlayback();
                break;
            case ACTION_PAUSE:
                pausePlayback();
                break;
        }
    }

    // 启动播放 音频
    private void startPlayback() {
        // A null player means stop or create failed; this call only rebuilds it and returns, so
        // playback begins on the next start command.
        if (mediaPlayer == null) {
            initializeMediaPlayer();
            return;
        }

        if (!hasAudioFocus) {
            // The result is not checked here, so playback goes ahead even when focus is refused.
            requestAudioFocus();
        }

        // Guarded by isPlaying, so a repeated ACTION_PLAY neither restarts the player nor
        // recreates the timer.
        if (!isPlaying) {
            mediaPlayer.start();
            isPlaying = true;
            startForeground( NOTIFICATION_ID, createMusicNotification() );
            startTimeUpdateLoop();

        }
    }

    // 任务轮询
    private void startTimeUpdateLoop() {
        startTask();
    }

    private void startTask() {
        // stopTask nulls both fields first, so the null checks below always pass and each call
        // schedules a fresh Timer and TimerTask.
        stopTask();
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Message 1 rebuilds the notification on the main thread; lockApp runs here on
                    // the Timer thread and hands any UI work back through messages 2 and 3.
                    myHandler.obtainMessage(1).sendToTarget();
                    lockApp();
                }
            };
        }

        // No initial delay, then fixed-delay runs 100 ms apart: about ten notification refreshes
        // and lock checks per second, with a slow run pushing the next one back.
        timer.schedule( task, 0, 100 );
    }
    private void stopTask(){
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        if (task != null){
            task.cancel();
            task = null;
        }
    }



    // 暂停播放
    private void pausePlayback() {
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.pause();
            isPlaying = false;
            // stopForeground(false) drops foreground status but leaves the notification, which
            // updateMusicNotification then reposts; the timer keeps running, so lock checks
            // continue while paused.
            stopForeground( false );
            updateMusicNotification();
        }
    }

    // 停止播放
    private void stopPlayback() {

        if (mediaPlayer != null) {
            if (isPlaying) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
        }
        abandonAudioFocus();
        stopForeground( true );
        // stopSelf leads to onDestroy, which calls stopPlayback again; the null player and cleared
        // hasAudioFocus make that second pass skip release and abandon.
        stopSelf();
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages( null );
        }
    }

    // 8.0 以上的构造通知渠道
    private void createNotificationChannel() {
        // Channels exist only from API 26; IMPORTANCE_LOW shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "程序应用锁",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription( "程序应用锁" );
            channel.setShowBadge( false );
            channel.setLockscreenVisibility( Notification.VISIBILITY_PUBLIC );

            NotificationManager manager = getSystemService( NotificationManager.class );
            manager.createNotificationChannel( channel );
        }
    }

    // 创建前台通知栏
    private Notification createMusicNotification() {
        Intent playIntent = new Intent( this, MusicPlaybackService.class );
        playIntent.setAction( ACTION_PLAY );
        PendingIntent playPendingIntent = PendingIntent.getService(
                this, 0, playIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        Intent pauseIntent = new Intent( this, MusicPlaybackService.class );
        pauseIntent.setAction( ACTION_PAUSE );
        PendingIntent pausePendingIntent = PendingIntent.getService(
                this, 1, pauseIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        Intent stopIntent = new Intent( this, MusicPlaybackService.class );
        stopIntent.setAction( ACTION_STOP );
        PendingIntent stopPendingIntent = PendingIntent.getService(
                this, 2, stopIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        Intent notificationIntent = new Intent( this, HomeActivity.class );
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        // The content text is the current time, so each rebuild, about ten a second while the
        // timer runs, shows a new timestamp.
        return new NotificationCompat.Builder( this, CHANNEL_ID )
                .setContentTitle("应用锁")
                .setContentText( getCurrentTime() )
                .setSmallIcon( R.drawable.ic_notification )
                .setContentIntent( pendingIntent )
                .setOngoing( true )
                .setVisibility( NotificationCompat.VISIBILITY_PUBLIC ) // 确保不会被隐藏
                .build();
    }

    /**
     * Rebuilds the whole notification and posts it under NOTIFICATION_ID, which replaces the
     * foreground notification in place.
     */
    private void updateMusicNotification() {
        Notification notification = createMusicNotification();

        NotificationManager notificationManager = getSystemService( NotificationManager.class );
        notificationManager.notify( NOTIFICATION_ID, notification );
    }

    private String getCurrentTime() {
        // Two-digit month, day, 24-hour hour, minute and second, each followed by its unit
        // character, in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat( "MM月dd日 HH时mm分ss秒", Locale.getDefault() );
        return sdf.format( new Date() );
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Drops the failed player and builds a new one; returning true marks the error as handled.
        // stopPlayback has already called stopSelf, so onDestroy will release this new player too.
        stopPlayback();
        initializeMediaPlayer();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        // Clears the running flag and re-arms checkAppLock so a restarted service prompts again.
        // removeView throws when a view is not attached, which the try blocks absorb.
        SPUtils.getInstance( getApplicationContext() ).setForgroundServiceRunning(false);
        SPUtils.getInstance( getApplicationContext() ).setCheckAppLock(true);
        if (windowViewDigit != null && windowManagerDigit != null) {
            try{
                windowManagerDigit.removeView(windowViewDigit);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (windowViewGesture != null && windowManagerGesture != null){
            try{
                windowManagerGesture.removeView(windowViewGesture);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The Timer is cancelled before the player is released, and queued refreshes and covers
        // are dropped.
        stopTask();
        myHandler.removeCallbacksAndMessages( null );
        stopPlayback();
    }

    /**
     * Returning null means binding yields no interface; the service is driven only by start
     * intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG,"onBind");
        return null;
    }

    /**
     *
     * =========================================================
     * 常规应用锁类型服务
     * =========================================================
     */

    private void lockApp() {
        // Runs on the Timer thread each tick. The SPUtils update flag forces a reload from DBUtils
        // and is cleared right after, so one change causes one reload.
        if (SPUtils.getInstance( getApplicationContext() ).getUpdateLockServiceData()) {
            list = DBUtils.getInstance().lockAppList();
            SPUtils.getInstance( getApplicationContext() ).setUpdateLockServiceData( false );
        }

        // A null or empty list is reloaded on every tick, so with nothing locked the database is
        // read about ten times a second.
        if (null == list || list.size() == 0) {
            list = DBUtils.getInstance().lockAppList();
        }

        String topApp = AppLockUtils.getInstance().getLauncherTopApp( getApplicationContext() );
        Log.d("lock_service","task is running , topApp package is "+topApp+" , home_package_name "+home_package_name);

        // Seeing the launcher in front re-arms the check, so a locked app prompts again the next
        // time it comes forward after the user goes home.
        if (topApp.equals( home_package_name )) {
            SPUtils.getInstance( getApplicationContext() ).setCheckAppLock( true );
        }

        if (!TextUtils.isEmpty( topApp )) {
            // This app and the launcher are skipped even if they appear in the list.
            if (!topApp.equals( App.app.getPackageName() ) && !topApp.equals( home_package_name )) {
                Log.d("jump_lock_aty","checkAppLock "+SPUtils.getInstance( getApplicationContext() ).getCheckAppLock()+" , "+topApp+" , list size "+(list == null ? 0 : list.size()));
                if (list != null && list.size() > 0) {

                    for (AppLock lockModel : list) {
                        if (topApp.equals( lockModel.getPkg_name() )) {

                            // Both flags must be true. Clearing checkAppLock before posting means
                            // later ticks with the same app in front post nothing until something
                            // sets it true again, such as the launcher check above.
                            if (SPUtils.getInstance( getApplicationContext() ).getCheckAppLock() && SPUtils.getInstance( getApplicationContext() ).getJumpCheckAty()) {
                                Log.e("app_lock", "------------------------------------------ 密码校验 ------------------------------------------");
                                SPUtils.getInstance( getApplicationContext() ).setCheckAppLock( false );
                                // 1 为数字密码，2 为手势密码
                                switch (PasswordUtils.getInstance().getPasswordModel()) {
                                    case 1:
                                        // Example: with password model 1 and a locked package in
                                        // front, what=2 carrying that package name reaches
                                        // MyHandler, which calls digitService. A model other than
                                        // 1 or 2 posts nothing, though checkAppLock is already
                                        // cleared.
                                        Message digitMsg = myHandler.obtainMessage( 2 );
                                        digitMsg.obj = topApp;
                                        digitMsg.sendToTarget();
                                        break;
                                    case 2:
                                        Message gestureMsg = myHandler.obtainMessage( 3 );
                                        gestureMsg.obj = topApp;
                                        gestureMsg.sendToTarget();
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Below API 26 the overlay uses TYPE_PHONE.
     */
    private void digitService(String topApp) {
        showDigitLockWindow( topApp );
    }

    private void gestureService(String topApp){
        showGestureWindow(topApp);
    }

    /**
     * Each call overwrites the view and manager fields, so an overlay still shown is removed
     * first.
     */
    private void showDigitLockWindow(String topApp) {
        // getParent is non-null only while the view is attached, so a cover already removed by a
        // correct code or the exit button is not removed twice.
        if (windowViewDigit != null && windowViewDigit.getParent() != null) {
            try{
                windowManagerDigit.removeView(windowViewDigit);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // 获取 app 的图标
        drawable = DrawableUtils.getInstance().getAppIcon(topApp);

        Log.e("digit_service", "----------------------------------------------> 弹出悬浮窗");
        windowManagerDigit = (WindowManager)getApplicationContext().getSystemService( WINDOW_SERVICE );
        windowViewDigit = LayoutInflater.from( this ).inflate( R.layout.window_cover_digit, null );
        int type;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 对于API 26+，使用TYPE_APPLICATION_OVERLAY
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            // 对于更低版本，使用TYPE_PHONE（需要SYSTEM_ALERT_WINDOW权限）
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Real height includes the system bars, so the window can span the full panel rather than
        // the app area.
        int screenHeight = ScreenUtils.getScreenRealHeight( getApplicationContext() );
        // NOT_FOCUSABLE keeps key input such as Back with the app underneath, NOT_TOUCH_MODAL
        // passes touches outside the window to it, and LAYOUT_NO_LIMITS lets the window pass the
        // screen edges.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                PixelFormat.TRANSLUCENT
        );

        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 0;
        // Shifted up by the status-bar height; for example an 80 px status bar places the window
        // at y = -80.
        layoutParams.y = -ScreenUtils.getInstance().getStatusBarHeight(getApplicationContext());

        // At most one inset setting applies: from API 30 all insets are ignored, on API 29 the
        // window may extend into the cutout, and API 28 and below set neither.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            layoutParams.setFitInsetsTypes( 0); // 忽略所有插入
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; // 允许覆盖刘海区域
        }


        layoutParams.alpha = 1.0f;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.windowAnimations = 0;
        icon_digit_iv = windowViewDigit.findViewById( R.id.icon_iv );

        if (drawable != null && icon_digit_iv != null){

            icon_digit_iv.setImageDrawable( drawable );
        }

        digit_lock_view = windowViewDigit.findViewById( R.id.digit_lock_view );
        digit_lock_view.setOnDigitLockViewListener( new OnDigitLockViewListener() {
            @Override
            public void onComplete(String digit) {
                // Plain string comparison with the stored digit password; a match removes the
                // cover without touching any SPUtils flag, so the app stays open until the
                // launcher re-arms the check.
                if (digit.equals( PasswordUtils.getInstance().getDigitPassword() )) {
                    windowManagerDigit.removeView( windowViewDigit );
                } else {
                    // A wrong code keeps the cover up for another try, passing 500 to the error
                    // display and vibrating.
                    digit_lock_view.onShowErrorStatus( 500 );
                    VibratorUtils.getInstance().vibrate();
                }
            }
        } );

        exit_digit_tv = windowViewDigit.findViewById( R.id.exit_tv );
        exit_digit_tv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the cover, then opens the launcher, whose arrival in front re-arms the
                // check on the next lockApp tick.
                if (windowViewDigit != null && windowManagerDigit != null){
                    try{
                        windowManagerDigit.removeView(windowViewDigit);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                exitToHomeScreen();
            }
        } );

        try {
            // addView throws when, for example, overlay permission is missing; the fallback
            // activity then receives the locked package as pkg_name.
            windowManagerDigit.addView( windowViewDigit, layoutParams );
            Log.d("digit_service", "windowManager.addView");

        } catch (Exception e) {
            e.printStackTrace();
            // As with the gesture cover, a refused overlay falls back to the check activity.
            Intent intent = new Intent(getApplicationContext(),CheckPwdDigitActivity.class);
            intent.putExtra("pkg_name",topApp);
            // NEW_TASK is required when starting an activity from a non-activity context;
            // SINGLE_TOP with CLEAR_TOP reuses an existing instance instead of stacking another.
            intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getApplication().startActivity(intent);
        }
    }

    /**
     * Same steps as showDigitLockWindow with the gesture layout, GestureLockView and a
     * CheckPwdGestureActivity fallback, stored in its own fields so onDestroy removes each cover
     * separately.
     */
    private void showGestureWindow(String topApp){
        if (windowViewGesture != null && windowViewGesture.getParent() != null) {
            try{
                windowManagerGesture.removeView(windowViewGesture);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // 获取 app 的图标
        drawable = DrawableUtils.getInstance().getAppIcon(topApp);

        Log.e("gesture_service", "----------------------------------------------> 弹出悬浮窗");
        windowManagerGesture = (WindowManager)getApplicationContext().getSystemService( WINDOW_SERVICE );
        windowViewGesture = LayoutInflater.from( this ).inflate( R.layout.window_cover_gesture, null );
        int type;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 对于API 26+，使用TYPE_APPLICATION_OVERLAY
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            // 对于更低版本，使用TYPE_PHONE（需要SYSTEM_ALERT_WINDOW权限）
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        int screenHeight = ScreenUtils.getScreenRealHeight( getApplicationContext() );
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                PixelFormat.TRANSLUCENT
        );

        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = -ScreenUtils.getInstance().getStatusBarHeight(getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            layoutParams.setFitInsetsTypes( 0); // 忽略所有插入
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; // 允许覆盖刘海区域
        }


        layoutParams.alpha = 1.0f;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.windowAnimations = 0;
        icon_gesture_iv = windowViewGesture.findViewById( R.id.icon_iv );
        Log.d(TAG,"icon_iv "+(icon_gesture_iv == null));
        if (drawable != null && icon_gesture_iv != null){

            icon_gesture_iv.setImageDrawable( drawable );
        }

        gesture_lock_view = windowViewGesture.findViewById( R.id.gesture_lock_view );
        gesture_lock_view.setGestureLockListener( new OnGestureLockListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(String progress) {

            }

            @Override
            public void onComplete(String result) {
                Log.d(TAG,"手势密码校验");
                // The drawn pattern string must equal the stored gesture password exactly; success
                // only removes the cover.
                if (result.equals(PasswordUtils.getInstance().getGesturePassword())){
                    if (windowViewGesture != null && windowManagerGesture != null){
                        try{
                            windowManagerGesture.removeView(windowViewGesture);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else{
                    // 如果密码错误，则重试
                    gesture_lock_view.showErrorStatus(500);
                    VibratorUtils.getInstance().vibrate();

                }

            }
        } );
        exit_gesture_tv = windowViewGesture.findViewById( R.id.exit_tv );
        exit_gesture_tv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windowManagerGesture.removeView( windowViewGesture );
                exitToHomeScreen();
            }
        } );

        try {
            windowManagerGesture.addView( windowViewGesture, layoutParams );
            Log.d("gesture_service", "windowManager.addView");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("gesture_service",e.toString());
            Intent intent = new Intent(getApplicationContext(),CheckPwdGestureActivity.class);
            intent.putExtra("pkg_name",topApp);
            intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getApplication().startActivity(intent);
        }


    }


    private void exitToHomeScreen() {
        // ACTION_MAIN with CATEGORY_HOME opens the default launcher; NEW_TASK is needed because a
        // service is not an activity context.
        Intent home = new Intent( Intent.ACTION_MAIN );
        home.addCategory( Intent.CATEGORY_HOME );
        home.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( home );
    }

    /**
     * Static and holding the service through a WeakReference, so queued messages do not keep the
     * service reachable; onDestroy clears its queue.
     */
    private static class MyHandler extends Handler {

        WeakReference<MusicPlaybackService> weakReference;

        public MyHandler(MusicPlaybackService service) {
            this.weakReference = new WeakReference<>( service );

        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            MusicPlaybackService service = weakReference.get();
            // Codes: 1 rebuilds the notification, 2 shows the digit cover and 3 the gesture cover,
            // both with obj holding the locked package name; other codes are ignored.
            switch (msg.what) {
                case 1:
                    service.updateMusicNotification();
                    break;
                case 2:
                    service.digitService((String)msg.obj);
                    break;
                case 3:
                    service.gestureService((String)msg.obj);
                    break;

            }

        }
    }


}
