/*
 * Robolectric tests that drive the app's screens against the local backend server from AppTest and
 * check which ad requests were made, using the server's request reports and the stored
 * preferences. started and starts read the app's shared queue of started activities, and both
 * consume what they read, so a start matched or skipped once is gone for later calls.
 * backgroundFor moves GromoreUtils' recorded background time back through reflection instead of
 * moving the wall clock. Each test builds activities with setup and closes earlier ones by hand,
 * because a screen change is not supposed to count as a return from the background.
 */
package com.leon.base.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.leon.base.activity.AppLooperAdActivity;
import com.leon.base.activity.MediationForegroundActivity;
import com.leon.base.model.AppLock;
import com.leon.base.utils.DBUtils;
import com.leon.base.utils.HttpUtils;
import com.zennolix.jrzfcxs.App;
import com.zennolix.jrzfcxs.AppTest;
import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.activity.AddPwdDigitActivity;
import com.zennolix.jrzfcxs.activity.HomeActivity;
import com.zennolix.jrzfcxs.activity.SettingActivity;
import com.zennolix.jrzfcxs.activity.SplashActivity;
import com.zennolix.jrzfcxs.dialog.HomePermissionDialog;
import com.zennolix.jrzfcxs.dialog.PermissionGuideDialog;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.zennolix.jrzfcxs.widget.DigitLockView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Job 13: the app's ad code around the stand-in SDK, which answers every load with "no ad". */
public class AdsTest extends AppTest {

    /** Waits for a start of the given screen; other starts meanwhile are passed over. */
    private static Intent started(Class<?> cls) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each pass drains the whole queue. Starts of other screens are discarded, and if
            // several starts match, the last one is kept.
            for (Intent i; (i = shadowOf(App.app).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The screens started so far (after running what is due on the main looper). */
    private static List<String> starts() {
        // A condition that is already true makes waitFor idle the main looper once, so posted
        // starts take place before the queue is read.
        waitFor(() -> true);
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(App.app).getNextStartedActivity()) != null; ) {
            // The regex drops everything up to the last dot:
            // "com.leon.base.activity.MediationForegroundActivity" becomes
            // "MediationForegroundActivity".
            names.add(i.getComponent().getClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }

    /**
     * Animations off: otherwise an idle() runs the splash progress bar's animation frame by frame
     * to its end, each frame moving the clock, so the bar's 3000 ms pass at once.
     */
    private static void animationsOff() {
        ValueAnimator.setDurationScale(0);
    }

    /** With no ad asked for, the splash hands over once its progress bar has run (3000 ms). */
    private void splashGoesOnAfterItsBar(BooleanSupplier ready) throws Exception {
        animationsOff();
        sp().setUserAgree(true);
        // Uptime is read before setup, so the time the splash takes to be created counts toward
        // the measured wait.
        long start = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(ready);
        while (shadowOf(splash).peekNextStartedActivity() == null) {
            // Idling in 50 ms steps means the handover is seen at most one step late, which the
            // 3000 to 3200 ms window allows for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        long waited = SystemClock.uptimeMillis() - start;
        assertTrue(waited + " ms", waited >= 3000 && waited < 3200);
        assertEquals(AddPwdDigitActivity.class, next(splash));
    }

    private void loadConfig() {
        // Called without a listener; the stored BeiAnHao value is used as the sign that the served
        // config has been saved.
        HttpUtils.getInstance().adConfig(App.app);
        waitFor(() -> sp().getBeiAnHao() != null);
    }

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel gives the app a label to list, which lock matches against name_tv.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(App.app.getPackageManager()).installPackage(info);
    }

    /** The wall clock moves on while the app is in the background (GromoreUtils measures with Date). */
    private static void backgroundFor(long seconds) throws Exception {
        Field back = GromoreUtils.class.getDeclaredField("appBackTime");
        back.setAccessible(true);
        // Subtracting makes the time in the background look longer by that many seconds: 31 moves
        // the recorded time back by 31000 ms, past the 30 s background ad time that the config
        // stores.
        back.setLong(GromoreUtils.getInstance(), back.getLong(GromoreUtils.getInstance()) - seconds * 1000);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    @Test
    public void splashStartsTheSdkStoresTheConfigAsksForItsAdAndGoesOnAtNoAd() throws Exception {
        animationsOff();
        BackendServer backend = backend();
        // A cleared init flag puts the splash on its first-run path, where the SDK is started.
        sp().setAdSDKInit(false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The latest dialog is the user agreement that the splash shows while agreement is not
        // stored. Agreeing lets the splash go on.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn).performClick();

        // A first run: the SDK starts with the app id that the config served.
        waitFor(() -> backend.reports().contains("request 103000001 1"));
        // TTAdSdk keeps its config in a static field, which is read through reflection to check
        // the app id it was started with.
        Field config = TTAdSdk.class.getDeclaredField("config");
        config.setAccessible(true);
        assertEquals("5000001", ((TTAdConfig) config.get(null)).getAppId());
        assertTrue(sp().getAdSDKInit());
        assertEquals("103000002", sp().getBackgroundAd());
        assertEquals(30, sp().getBackgroundAdTime());
        assertEquals(List.of("com.guoshi.httpcanary", "com.minhui.networkcapture"), sp().getAppShield());
        assertEquals(3, sp().getLockAppAdCount());
        // The clock has not moved: the "no ad" answer, not the progress bar, hands over.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(AddPwdDigitActivity.class, next(splash));
        assertTrue(splash.isFinishing() && sp().getSplashFinish());
    }

    @Test
    public void withoutTheBackendTheSplashGoesOnAfterItsProgressBar() throws Exception {
        backendDown();
        // With no server nothing is stored, so there is nothing to wait for before timing.
        splashGoesOnAfterItsBar(() -> true);
    }

    @Test
    public void withTheSplashAdOffTheSplashGoesOnAfterItsProgressBar() throws Exception {
        Path data = Files.createTempDirectory("ads");
        // Copies the shared data folder so that the edited config does not reach other tests.
        for (Path f : Files.newDirectoryStream(Path.of("stubs/backend/data"), "*.json")) {
            Files.copy(f, data.resolve(f.getFileName()));
        }
        Path config = data.resolve("config.json");
        // The replace only matches this exact spacing. If the JSON differs, the config is
        // unchanged and the later assertFalse fails.
        Files.writeString(config, Files.readString(config).replace("\"splash_ad_show\": true", "\"splash_ad_show\": false"));
        BackendServer backend = backend(data);
        splashGoesOnAfterItsBar(() -> sp().getBeiAnHao() != null);
        assertFalse(sp().getSplashAdShow());
        // Joining the reports lets one substring search cover every request line.
        assertFalse(String.join(",", backend.reports()).contains("103000001"));
    }

    @Test
    public void comingBackAfterTheBackgroundTimeShowsTheBackgroundAd() throws Exception {
        BackendServer backend = backend();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn).performClick();
        // started also clears the splash's other starts from the shared queue.
        ActivityController<AddPwdDigitActivity> add = open(AddPwdDigitActivity.class, started(AddPwdDigitActivity.class));
        splash.pause().stop().destroy();
        // Backgrounding first shows that the old recorded time alone does not start the ad when
        // only screens change.
        backgroundFor(31);
        DigitLockView pad = add.get().findViewById(R.id.digit_lock_view);
        // The pad is typed twice to set and confirm the code, which leads on to HomeActivity.
        type(pad, "1234");
        type(pad, "1234");
        ActivityController<HomeActivity> home = open(HomeActivity.class, started(HomeActivity.class));
        add.pause().stop().destroy();
        // Going from screen to screen is no return from the background.
        assertFalse(starts().contains("MediationForegroundActivity"));

        home.pause().stop();
        // Restarting at once keeps the background time under the 30 s limit.
        home.restart().resume();
        assertFalse("back before 30 s", starts().contains("MediationForegroundActivity"));

        home.pause().stop();
        backgroundFor(31);
        // With 31 s more in the background, this resume must start the foreground ad screen.
        home.restart().resume();
        Activity ad = open(MediationForegroundActivity.class, started(MediationForegroundActivity.class)).get();
        waitFor(() -> backend.reports().contains("request 103000002 1"));
        // The ad screen finishes by itself once its load ends without an ad.
        waitFor(ad::isFinishing);
    }

    @Test
    public void appLooperCountdownOpensItsAdAndRearmsWhenItCloses() throws Exception {
        BackendServer backend = backend();
        loadConfig();
        sp().setAppLooperAdTime(2); // the config's 90 s, shortened
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The countdown running from HomeActivity opens the looper ad screen.
        Activity ad = open(AppLooperAdActivity.class, started(AppLooperAdActivity.class)).get();
        waitFor(() -> backend.reports().contains("request 103000004 2"));
        waitFor(ad::isFinishing);
        // A further start after the first ad screen finished shows that the countdown was armed
        // again.
        started(AppLooperAdActivity.class);
    }

    private static void lock(HomeActivity home, String name) {
        RecyclerView list = home.findViewById(R.id.unlock_rc);
        // The rows are filled after setup, so the list is waited on before its children are read.
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name_tv)).getText().toString().equals(name)) {
                row.findViewById(R.id.item_layout).performClick();
            }
        }
        // Two locked apps are expected, so callers must have exactly one other app locked
        // beforehand.
        waitFor(() -> DBUtils.getInstance().lockAppList().size() == 2);
    }

    private static Dialog showing(Class<? extends Dialog> type) {
        waitFor(() -> true);
        // reduce keeps the last matching dialog that is showing; get throws if there is none.
        return ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).reduce((a, b) -> b).get();
    }

    @Test
    public void adPlacesAskForTheirAdsUnlessAMarketCommentRemovedThem() throws Exception {
        BackendServer backend = backend();
        loadConfig();
        install("com.example.chat", "Chat");
        install("com.example.maps", "Maps");
        // Maps is locked up front so that locking Chat brings the count to the two that lock
        // expects.
        DBUtils.getInstance().addLockApp(new AppLock("Maps", "com.example.maps"));
        sp().setForgroundServiceRunning(true);

        // After a market comment: no home, bottom, lock-app or setting ad (the permission ad is
        // not asked for in this round: the app list needs no permission walk-through).
        sp().setMarketCommented(true);
        // With the permission marked as granted, opening the app list needs no permission dialogs.
        sp().setQueryAllPackagesPermissionGranted(true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        lock(home.get(), "Chat");
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        // The first round's screens are closed before the flags are turned back, so they ask for
        // nothing later.
        home.pause().stop().destroy();
        setting.pause().stop().destroy();

        sp().setMarketCommented(false);
        sp().setQueryAllPackagesPermissionGranted(false);
        // Chat is unlocked again so that the second lock also ends at two locked apps.
        DBUtils.getInstance().removeLockApp("com.example.chat");
        HomeActivity home2 = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without the permission, the app-list card shows HomePermissionDialog, and confirming it
        // leads to PermissionGuideDialog.
        home2.findViewById(R.id.app_list_cv).performClick();
        showing(HomePermissionDialog.class).findViewById(R.id.confirm_tv).performClick();
        showing(PermissionGuideDialog.class).dismiss();
        lock(home2, "Chat"); // the second locked app: every third lock-count step asks
        Robolectric.buildActivity(SettingActivity.class).setup();
        // Each expected report must occur exactly once, which shows the first round asked for none
        // of them.
        List<String> asked = List.of("request 103000003 3", "request 103000006 3", "request 103000005 2",
                "request 103000008 2", "request 103000007 3");
        waitFor(() -> backend.reports().containsAll(asked));
        for (String request : asked) { // none from the first round
            assertEquals(request, 1, Collections.frequency(backend.reports(), request));
        }
    }

    @Test
    public void aShieldedAppInstalledClosesTheAdsOnTheHomeScreen() throws Exception {
        backend();
        sp().setUserAgree(true);
        // With agreement stored and the digit model set, the splash goes straight to HomeActivity.
        PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_DIGIT);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = open(HomeActivity.class, started(HomeActivity.class)).get();
        splash.pause().stop().destroy();
        // All three ad views must be visible first, so the later GONE checks show a change.
        int[] ads = {R.id.ad_layout, R.id.bottom_ad_layout, R.id.float_menu};
        for (int id : ads) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        install("com.guoshi.httpcanary", "HttpCanary");
        // The package-added broadcast names httpcanary, which is in the shield list the config
        // stores.
        App.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.guoshi.httpcanary")));
        waitFor(() -> true);
        for (int id : ads) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
    }

    /** The media store; its newest image is a screenshot taken now. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, and screenshot sets the name
         * before it notifies.
         */
        static String name;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow throws if the projection does not have three columns. The row fills them in
            // order: path, display name and time in seconds.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/Pictures/Screenshots/" + name, name, System.currentTimeMillis() / 1000});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void screenshot(String name) {
        MediaStoreProvider.name = name;
        // The change notice on the images URI reaches the app's observer, which then queries this
        // provider.
        App.app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        waitFor(() -> true);
    }

    @Test
    public void aScreenshotInTheForegroundClosesTheAdsOnTheSettingScreen() throws Exception {
        backend();
        // Registered under the "media" authority, so queries on MediaStore image URIs are answered
        // here.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        sp().setUserAgree(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        loadConfig();
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        splash.pause().stop().destroy();
        View ad = setting.get().findViewById(R.id.ad_layout);

        setting.pause().stop();
        // The setting screen is stopped, so this screenshot must leave its ad as it was.
        screenshot("Screenshot_1.png"); // in the background: not watched
        setting.restart().resume();
        assertEquals(View.VISIBLE, ad.getVisibility());
        screenshot("Screenshot_2.png");
        assertEquals(View.GONE, ad.getVisibility());
    }
}
