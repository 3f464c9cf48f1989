/*
 * Runs the app's lock services, cover windows, check screens and notifications under Robolectric
 * with native graphics on a 360 by 780 dp screen. installApps puts Chat, Notes and a home launcher
 * into the package manager and locks Chat in DBUtils. It also makes every MediaPlayer playable and
 * records each one in players. Services go through start, so destroyServices can stop them after
 * each test. toTop feeds foreground changes as usage events, ticks keeps pace with the polling
 * services through the update flag in preferences, and covers are read back from the window
 * manager shadow's view list. enter and showsError work on digit pads and gesture views alike, and
 * refuse makes the window session deny one window type.
 */
package com.zennolix.jrzfcxs.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.IWindowSession;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.leon.base.model.AppLock;
import com.leon.base.utils.DBUtils;
import com.wangnan.library.GestureLockView;
import com.zennolix.jrzfcxs.App;
import com.zennolix.jrzfcxs.AppTest;
import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.activity.CheckPwdDigitActivity;
import com.zennolix.jrzfcxs.activity.CheckPwdGestureActivity;
import com.zennolix.jrzfcxs.activity.HomeActivity;
import com.zennolix.jrzfcxs.event.HomeAtyBackEvent;
import com.zennolix.jrzfcxs.receiver.DigitReceiver;
import com.zennolix.jrzfcxs.receiver.GestureReceiver;
import com.zennolix.jrzfcxs.service.music.MusicPlaybackService;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.zennolix.jrzfcxs.utils.WindowUtils;
import com.zennolix.jrzfcxs.widget.DigitLockView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 7 to 9: the lock services, their covers and notifications; the password check screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class LockServiceTest extends AppTest {
    private static final String CHAT = "com.example.chat";
    private static final String NOTES = "com.example.notes";
    private static final String LAUNCHER = "com.example.launcher";
    /**
     * Tests compare by identity with assertSame, so a screen passes only if it shows this exact
     * drawable from the package manager.
     */
    private final Drawable chatIcon = new ColorDrawable(0xff00aa00);
    /**
     * Every MediaPlayer created during a test, oldest first; the newest belongs to the service
     * under test.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Every service started through start, kept so it can be destroyed after the test.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    /** Chat (locked, with its own icon), Notes and a launcher installed; the silent audio playable. */
    @Before
    public void installApps() {
        install(CHAT, "Chat");
        install(NOTES, "Notes");
        install(LAUNCHER, "Launcher");
        // Registers a MAIN activity with the HOME and DEFAULT categories, so a home intent
        // resolves to the launcher. startedHome looks for such an intent.
        ComponentName home = new ComponentName(LAUNCHER, LAUNCHER + ".Home");
        shadowOf(App.app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(App.app.getPackageManager()).addIntentFilterForActivity(home, filter);
        // Only Chat is installed with this icon id, which the package manager resolves to
        // chatIcon.
        shadowOf(App.app.getPackageManager()).addDrawableResolution(CHAT, 0x7f010001, chatIcon);
        DBUtils.getInstance().addLockApp(new AppLock("Chat", CHAT));
        // Every data source gets empty media info, so preparing never fails; the create listener
        // records each player in players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Stops the services' timers even when a test fails half-way (a second destroy is harmless). */
    @After
    public void destroyServices() {
        services.forEach(ServiceController::destroy);
    }

    private <T extends Service> ServiceController<T> start(Class<T> type, Intent intent) {
        // Calls create, then onStartCommand with flags 0 and start id 1. Tests that start the same
        // service again pass ids 2, 3 and 4.
        ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(controller);
        return controller;
    }

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // Chat alone gets an icon id; the other packages get 0.
        info.applicationInfo.icon = CHAT.equals(pkg) ? 0x7f010001 : 0;
        shadowOf(App.app.getPackageManager()).installPackage(info);
    }

    private static void toTop(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) App.app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is stamped 1 ms in the past, so a query that ends now includes it.
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /** Waits until a polling service has run two whole ticks (each reloads the list on this flag). */
    private void ticks() {
        // Two rounds, because the first flag may be cleared by a tick that was already under way
        // before the latest foreground event. The second round guarantees one full tick after it.
        for (int i = 0; i < 2; i++) {
            sp().setUpdateLockServiceData(true);
            waitFor(() -> !sp().getUpdateLockServiceData());
        }
    }

    private static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(App.app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static View waitCover() {
        waitFor(() -> !windows().isEmpty());
        // The newest window is the last one in the list.
        return windows().get(windows().size() - 1);
    }

    private static Intent nextActivity() {
        return shadowOf(App.app).getNextStartedActivity();
    }

    private static boolean startedHome() {
        Intent i;
        // Takes started activities off the queue until it finds a MAIN intent with the HOME
        // category. Everything before that intent is discarded, and false means the queue ran
        // empty.
        while ((i = nextActivity()) != null) {
            if (Intent.ACTION_MAIN.equals(i.getAction()) && i.hasCategory(Intent.CATEGORY_HOME)) {
                return true;
            }
        }
        return false;
    }

    private static long vibrated() {
        // The total vibration time recorded so far; tests expect 0 before any wrong entry.
        return shadowOf((Vibrator) App.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /** Types digits on a digit pad, or draws a pattern of point indexes on a gesture view, inside v. */
    private static void enter(View v, String code) {
        DigitLockView pad = v.findViewById(R.id.digit_lock_view);
        if (pad != null) {
            type(pad, code);
            return;
        }
        GestureLockView g = v.findViewById(R.id.gesture_lock_view);
        // Digits are point indexes 0-8 laid out row by row in a centred square of the shorter
        // side. "01258" gives DOWN 0, MOVE 1, 2, 5, 8, then UP 8, all with the same timestamp.
        float cell = Math.min(g.getWidth(), g.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= code.length(); i++) {
            int p = code.charAt(Math.min(i, code.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == code.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = (g.getWidth() - 3 * cell) / 2 + cell * (p % 3 + 0.5f);
            float y = (g.getHeight() - 3 * cell) / 2 + cell * (p / 3 + 0.5f);
            g.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
    }

    /** Whether the input view in v is drawn in the error red. */
    private static boolean showsError(View v) {
        View input = v.findViewById(R.id.digit_lock_view) != null ? v.findViewById(R.id.digit_lock_view) : v.findViewById(R.id.gesture_lock_view);
        // Renders the input view into a bitmap and looks for any pixel exactly 0xfffd2624. The
        // view must already be laid out, since createBitmap rejects a width or height of 0.
        Bitmap b = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        input.draw(new Canvas(b));
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) == 0xfffd2624) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A shown cover: Chat's icon; a wrong entry keeps it in red and vibrates; the right one removes it. */
    private void unlock(View cover, String wrong, String right) {
        assertSame(chatIcon, ((ImageView) cover.findViewById(R.id.icon_iv)).getDrawable());
        // The single wrong entry must raise the total from 0 to 300 ms and leave the cover in
        // place; the right entry removes it.
        assertEquals(0, vibrated());
        enter(cover, wrong);
        assertTrue(showsError(cover));
        assertEquals(300, vibrated());
        assertTrue(windows().contains(cover));
        enter(cover, right);
        assertFalse(windows().contains(cover));
    }

    /** Exit on a cover removes it and goes to the launcher. */
    private static void exit(View cover) {
        // The exit button removes the cover and starts the launcher's home screen.
        cover.findViewById(R.id.exit_tv).performClick();
        assertFalse(windows().contains(cover));
        assertTrue(startedHome());
    }

    private ServiceController<MusicPlaybackService> startMusicService() {
        // The app object queues the music service start; that intent is then run through start, so
        // it is destroyed after the test.
        App.app.startForegroundService();
        Intent started = shadowOf(App.app).getNextStartedService();
        assertEquals(MusicPlaybackService.class.getName(), started.getComponent().getClassName());
        return start(MusicPlaybackService.class, started);
    }

    private void coverFlow(int model, String wrong, String right) {
        // Both passwords are set so that either cover has a known answer, whichever model is
        // chosen.
        PasswordUtils.getInstance().setPasswordModel(model);
        PasswordUtils.getInstance().setDigitPassword("1234");
        PasswordUtils.getInstance().setGesturePassword("01258");
        ServiceController<MusicPlaybackService> service = startMusicService();
        // Notes is not locked, so no window appears even after two full ticks.
        toTop(NOTES);
        ticks();
        assertTrue(windows().isEmpty());

        toTop(CHAT);
        View first = waitCover();
        // Home re-arms while the cover is up; Chat again brings a cover that replaces it.
        toTop(LAUNCHER);
        // The check flag must be set again before Chat comes back.
        waitFor(() -> sp().getCheckAppLock());
        toTop(CHAT);
        // The first cover must be gone before the replacement is read with waitCover.
        waitFor(() -> !windows().contains(first));
        unlock(waitCover(), wrong, right);

        // Home re-arms the check; the locked app then brings the cover again, and exit leaves it.
        toTop(LAUNCHER);
        waitFor(() -> sp().getCheckAppLock());
        toTop(CHAT);
        exit(waitCover());
    }

    @Test
    public void lockedAppOnTopGetsTheDigitCover() {
        // 1111 is wrong and 1234 right, against the digit password set in coverFlow.
        coverFlow(PasswordUtils.MODEL_DIGIT, "1111", "1234");
    }

    @Test
    public void lockedAppOnTopGetsTheGestureCover() {
        // 0124 differs from the gesture 01258 in its last point.
        coverFlow(PasswordUtils.MODEL_GESTURE, "0124", "01258");
    }

    @Test
    public void musicServiceNotificationAndActions() {
        ServiceController<MusicPlaybackService> controller = startMusicService();
        MusicPlaybackService service = controller.get();
        // The newest player is the one the service just created.
        MediaPlayer player = players.get(players.size() - 1);
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("music_channel", n.getChannelId());
        assertTrue(player.isPlaying());
        // Focus that lets other audio go on, lowered, beside the silent track.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK,
                shadowOf(App.app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().durationHint);

        // PAUSE stops playback and leaves the foreground but keeps the notification. PLAY resumes
        // both, and STOP makes the service stop itself and marks the notification for removal.
        controller.withIntent(new Intent("PAUSE")).startCommand(0, 2);
        assertFalse(player.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(shadowOf(service).getNotificationShouldRemoved());

        controller.withIntent(new Intent("PLAY")).startCommand(0, 3);
        assertTrue(player.isPlaying());
        assertFalse(shadowOf(service).isForegroundStopped());

        controller.withIntent(new Intent("STOP")).startCommand(0, 4);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
        // Destroying the service clears the running flag in preferences.
        controller.destroy();
        assertFalse(sp().getForgroundServiceRunning());
    }

    /**
     * Counts each HomeAtyBackEvent delivered to it after it is registered on the default bus.
     */
    public static class BackEvents {
        int count;

        @Subscribe
        public void on(HomeAtyBackEvent event) {
            count++;
        }
    }

    /** A receiver starts the check screen for the package; wrong and right entries; then leave(). */
    private void checkScreen(BroadcastReceiver receiver, Class<? extends Activity> screen, String wrong, String right,
                             Consumer<Activity> leave) {
        PasswordUtils.getInstance().setDigitPassword("1234");
        PasswordUtils.getInstance().setGesturePassword("01258");
        // The receiver must start the given check screen with the same pkg_name, which the screen
        // uses for Chat's icon and label.
        receiver.onReceive(App.app, new Intent("com.zennolix.jrzfcxs.check").putExtra("pkg_name", CHAT));
        Intent intent = nextActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(CHAT, intent.getStringExtra("pkg_name"));
        Activity check = Robolectric.buildActivity(screen, intent).setup().get();
        // The content root is passed to enter and showsError, which search inside the view they
        // get.
        View content = check.findViewById(android.R.id.content);
        assertSame(chatIcon, ((ImageView) check.findViewById(R.id.icon_iv)).getDrawable());
        assertEquals("Chat", ((TextView) check.findViewById(R.id.name_tv)).getText().toString());

        // Cleared before entry; after the right entry it must still be false, and the unlock time
        // must be no older than a minute.
        sp().setCheckAppLock(false);
        BackEvents back = new BackEvents();
        EventBus.getDefault().register(back);
        enter(content, wrong);
        assertTrue(showsError(content));
        assertEquals(300, vibrated());
        assertFalse(check.isFinishing());
        enter(content, right);
        assertTrue(check.isFinishing());
        assertEquals(1, back.count);
        assertFalse(sp().getCheckAppLock());
        assertTrue(System.currentTimeMillis() - sp().getLastDateTime() < 60000);

        // A second screen for the same intent: leaving by exit or by back finishes it and starts
        // home without posting another back event.
        Activity again = Robolectric.buildActivity(screen, intent).setup().get();
        leave.accept(again);
        assertTrue(again.isFinishing());
        assertTrue(startedHome());
        assertEquals(1, back.count);
    }

    @Test
    public void digitReceiverOpensTheDigitCheck() {
        checkScreen(new DigitReceiver(), CheckPwdDigitActivity.class, "1111", "1234",
                a -> a.findViewById(R.id.exit_tv).performClick());
    }

    @Test
    public void gestureReceiverOpensTheGestureCheck() {
        // The gesture check is left with the back button rather than the exit row.
        checkScreen(new GestureReceiver(), CheckPwdGestureActivity.class, "0124", "01258", Activity::onBackPressed);
    }

    /** The window manager refuses windows of this type, as it does without the permission for it. */
    private static void refuse(int type) throws Exception {
        // Keeps the real session, then uses reflection to replace ShadowWindowManagerGlobal's
        // static windowSession with a proxy. Any addToDisplay call whose arguments hold
        // LayoutParams of the given type returns ADD_PERMISSION_DENIED, and every other call is
        // passed to the real session.
        IWindowSession session = WindowManagerGlobal.getWindowSession();
        Field refusing = ShadowWindowManagerGlobal.class.getDeclaredField("windowSession");
        refusing.setAccessible(true);
        refusing.set(null, Proxy.newProxyInstance(IWindowSession.class.getClassLoader(), new Class<?>[]{IWindowSession.class},
                (proxy, m, args) -> m.getName().startsWith("addToDisplay") && Arrays.stream(args).anyMatch(a -> a instanceof WindowManager.LayoutParams
                        && ((WindowManager.LayoutParams) a).type == type)
                        ? WindowManagerGlobal.ADD_PERMISSION_DENIED : m.invoke(session, args)));
    }

    @Test
    public void refusedGestureCoverFallsBackToTheCheckWhichLetsTheAppThrough() throws Exception {
        // With overlays refused the gesture cover cannot show, so the service starts the gesture
        // check screen instead.
        refuse(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_GESTURE);
        PasswordUtils.getInstance().setGesturePassword("01258");
        startMusicService();
        toTop(CHAT);
        waitFor(() -> shadowOf(App.app).peekNextStartedActivity() != null);
        Intent intent = nextActivity();
        assertEquals(CheckPwdGestureActivity.class.getName(), intent.getComponent().getClassName());
        Activity check = Robolectric.buildActivity(CheckPwdGestureActivity.class, intent).setup().get();
        enter(check.findViewById(android.R.id.content), "01258");
        assertTrue(check.isFinishing());

        // Chat stays on top and is not checked again.
        ticks();
        // After the right pattern, two more ticks with Chat on top start nothing.
        assertNull(nextActivity());
    }

    @Test
    public void refusedDigitCoversFallBackToTheDigitCheck() throws Exception {
        refuse(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_DIGIT);
        startMusicService();
        toTop(CHAT);
        waitFor(() -> shadowOf(App.app).peekNextStartedActivity() != null);
        assertEquals(CheckPwdDigitActivity.class.getName(), nextActivity().getComponent().getClassName());

        // A digit cover service started directly has its window refused as well, and it too starts
        // the digit check for Chat.
        coverService(WindowDigitService.class);
        Intent check = nextActivity();
        assertEquals(CheckPwdDigitActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(CHAT, check.getStringExtra("pkg_name"));
    }

    @Test
    public void digitWindowIsAnOverlayAndOnlyOneIsKept() throws Exception {
        // Apps targeting Android 8 or later may not add system alert windows.
        refuse(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Passes only if the window is added with a type other than system alert, and if the
        // second call leaves one window rather than two.
        WindowUtils.getInstance().showDigitWindow(App.app);
        WindowUtils.getInstance().showDigitWindow(App.app);
        assertEquals(1, windows().size());
    }

    @Test
    public void lockServiceStartsTheCheckForALockedApp() {
        PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_DIGIT);
        ServiceController<LockService> controller = start(LockService.class, null);
        // The plain lock service runs in the foreground with id 9999 on a channel named after the
        // package.
        assertEquals(9999, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals("com.zennolix.jrzfcxs", shadowOf(controller.get()).getLastForegroundNotification().getChannelId());
        toTop(NOTES);
        ticks();
        assertNull(nextActivity());

        toTop(CHAT);
        waitFor(() -> shadowOf(App.app).peekNextStartedActivity() != null);
        Intent check = nextActivity();
        assertEquals(CheckPwdDigitActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(CHAT, check.getStringExtra("pkg_name"));
        // Starting the check clears the jump flag; a launcher on top sets it again.
        assertFalse(sp().getJumpCheckAty());

        // Home re-arms; in gesture mode the locked app starts the gesture cover service.
        toTop(LAUNCHER);
        waitFor(() -> sp().getJumpCheckAty());
        PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_GESTURE);
        toTop(CHAT);
        // In gesture mode the locked app starts the cover service rather than a check screen,
        // passing Chat's package along.
        waitFor(() -> shadowOf(App.app).peekNextStartedService() != null);
        Intent cover = shadowOf(App.app).getNextStartedService();
        assertEquals(WindowGestureService.class.getName(), cover.getComponent().getClassName());
        assertEquals(CHAT, cover.getStringExtra("pkg_name"));
    }

    /** A cover service started for Chat. */
    private <T extends Service> ServiceController<T> coverService(Class<T> type) {
        PasswordUtils.getInstance().setDigitPassword("1234");
        PasswordUtils.getInstance().setGesturePassword("01258");
        // The intent carries only pkg_name, which the cover uses for Chat's icon.
        return start(type, new Intent().putExtra("pkg_name", CHAT));
    }

    /** Its cover: wrong, right (re-arms the check), then again and exit (it stops itself). */
    private void coverServiceFlow(ServiceController<?> controller, String wrong, String right) {
        // The flag is false while the cover is due; the right entry sets it true.
        assertFalse(sp().getCheckAppLock());
        // A second start while the cover is up replaces it.
        View first = waitCover();
        // Start id 2 arrives while the first cover is up and replaces it.
        controller.startCommand(0, 2);
        assertFalse(windows().contains(first));
        unlock(waitCover(), wrong, right);
        assertTrue(sp().getCheckAppLock());

        // Start id 3 shows a new cover, and exit on it makes the service stop itself.
        controller.startCommand(0, 3);
        exit(waitCover());
        assertTrue(shadowOf((Service) controller.get()).isStoppedBySelf());
    }

    @Test
    public void windowDigitServiceCover() {
        coverServiceFlow(coverService(WindowDigitService.class), "1111", "1234");
    }

    @Test
    public void windowGestureServiceCoverRunsInTheForeground() {
        ServiceController<WindowGestureService> controller = coverService(WindowGestureService.class);
        // The gesture cover service runs in the foreground with id 2 on its own channel.
        assertEquals(2, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals("WindowGestureService", shadowOf(controller.get()).getLastForegroundNotification().getChannelId());
        coverServiceFlow(controller, "0124", "01258");
    }

    @Test
    public void lockService2UpdatesItsNotificationEverySecond() {
        ServiceController<LockService2> controller = start(LockService2.class, null);
        assertEquals("persistent_channel", shadowOf(controller.get()).getLastForegroundNotification().getChannelId());
        // A wake lock is held while the service runs and released on destroy.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        ShadowNotificationManager shown = shadowOf(notifications());
        // Idling runs the first post, so notification 1 shows the current time.
        shadowOf(Looper.getMainLooper()).idle();
        Notification first = shown.getNotification(1);
        assertTrue(first.extras.getString(Notification.EXTRA_TEXT).startsWith("当前时间: "));
        // One simulated second later, notification 1 is a new object: the per-second update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(first, shown.getNotification(1));
        // The updated notification still opens Home.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(shown.getNotification(1).contentIntent).getSavedIntent().getComponent().getClassName());

        controller.destroy();
        assertFalse(wakeLock.isHeld());
        // Two more seconds after destroy, notification 1 is gone, so the updates have stopped and
        // the notification was removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shown.getNotification(1));
    }

    @Test
    public void notificationUpdateWorkerPostsItsNotification() throws Exception {
        // WorkManager is started from AppTest first; the test then waits until the worker's
        // notification appears on worker_channel.
        startWorkManager();
        WorkManager.getInstance(App.app).enqueue(OneTimeWorkRequest.from(NotificationUpdateWorker.class));
        waitFor(() -> shadowOf(notifications()).getAllNotifications().stream().anyMatch(n -> "worker_channel".equals(n.getChannelId())));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) App.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
