/*
 * Tests the Home screen on a device that device() prepares before each test. That device has digit
 * password 1234, two ordinary apps and one system app, each with a solid-colour icon,
 * notifications turned off, and WorkManager started. Three helpers read state back from the
 * screen: names() lists the rows a RecyclerView has attached, locked() compares a row's lock image
 * with the lock and unlock mipmaps, and colour() samples the centre pixel of a row's icon so each
 * app's icon can be told apart. Grants are switched on through shadows of system services and then
 * handed back to Home, either through receiveResult or through a lifecycle restart, so each step
 * of Home's permission chain can be checked.
 */
package com.zennolix.jrzfcxs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.leon.base.dialog.YesNoDialog;
import com.leon.base.model.AppLock;
import com.leon.base.utils.DBUtils;
import com.leon.base.utils.ThreadPoolUtils;
import com.zennolix.jrzfcxs.App;
import com.zennolix.jrzfcxs.AppTest;
import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.dialog.HomePermissionDialog;
import com.zennolix.jrzfcxs.dialog.PermissionCheckDialog;
import com.zennolix.jrzfcxs.dialog.PermissionGuideDialog;
import com.zennolix.jrzfcxs.service.music.MusicPlaybackService;
import com.zennolix.jrzfcxs.utils.PasswordUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * Home (jobs 3 to 6) on a device with a digit password and a few installed apps: the app-list
 * walk-through, locking through the permission chain, unlocking, and the permission checks.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {
    /**
     * These are the packages the tests install. PKG is the app's own package, and the battery and
     * settings-page checks are made against it.
     */
    private static final String CHAT = "com.example.chat";
    private static final String MAPS = "com.example.maps";
    private static final String NOTES = "com.example.notes";
    private static final String PKG = "com.zennolix.jrzfcxs";

    @Before
    public void device() throws Exception {
        // Both the code and the model are set before any Home is built, so Home starts with a
        // digit password in place.
        PasswordUtils.getInstance().setDigitPassword("1234");
        PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_DIGIT);
        install(CHAT, "Chat", 0, Color.RED);
        install(MAPS, "Maps", 0, Color.BLUE);
        // FLAG_SYSTEM marks this app, and the walk-through test expects only Chat and Maps in the
        // list, so it must stay out.
        install("com.example.vendor", "Vendor Tools", ApplicationInfo.FLAG_SYSTEM, Color.GREEN);
        // Notifications start disabled, so the notification step of the chain counts as missing
        // until grantNotifications() runs.
        shadowOf(App.app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        startWorkManager();
    }

    /**
     * Registers a package with its label and flags, then gives it an unbadged 8x8 icon filled with
     * one colour, which colour() later reads back from the app's row.
     */
    private static void install(String pkg, String label, int flags, int colour) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(App.app.getPackageManager()).installPackage(info);
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(colour);
        shadowOf(App.app.getPackageManager()).setUnbadgedApplicationIcon(pkg, new BitmapDrawable(App.app.getResources(), icon));
    }

    /**
     * Adds one daily usage record for CHAT that spans time stamps 0 to Long.MAX_VALUE, so a usage
     * query over any time range finds at least one entry.
     */
    private static void grantUsageStats() {
        shadowOf(App.app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(CHAT)
                        .setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE).build());
    }

    private static void grantBattery() {
        shadowOf(App.app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(PKG, true);
    }

    private static void grantNotifications() {
        shadowOf(App.app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
    }

    /**
     * Grants all four permissions the lock chain checks, in the chain's own order: usage, overlay,
     * battery and notifications.
     */
    private void grantAll() {
        grantUsageStats();
        ShadowSettings.setCanDrawOverlays(true);
        grantBattery();
        grantNotifications();
    }

    /** Home opened with the app list readable (as after job 3's walk-through), the list loaded. */
    private ActivityController<HomeActivity> open() {
        // The flag is stored before setup, so Home skips the app-list walk-through and loads rows
        // directly. The wait ends once at least one unlocked row is attached.
        sp().setQueryAllPackagesPermissionGranted(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> names(controller.get(), R.id.unlock_rc).size() > 0);
        return controller;
    }

    /**
     * Only attached children are read, so rows that are not laid out are missing from the result,
     * and the names come back in child order.
     */
    private static List<String> names(Activity home, int list) {
        RecyclerView rc = home.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rc.getChildCount(); i++) {
            names.add(((TextView) rc.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
        }
        return names;
    }

    private static View row(Activity home, int list, String name) {
        RecyclerView rc = home.findViewById(list);
        // For a name that is not present, indexOf gives -1 and getChildAt(-1) returns null, so the
        // caller's next dereference fails.
        return rc.getChildAt(names(home, list).indexOf(name));
    }

    private static boolean locked(Activity home, String name) {
        Drawable d = ((ImageView) row(home, R.id.unlock_rc, name).findViewById(R.id.lock_iv)).getDrawable();
        Drawable lock = home.getDrawable(R.mipmap.ic_lock);
        Drawable unlock = home.getDrawable(R.mipmap.ic_unlock);
        // This rules out any third drawable, so a false return from locked() means the unlock icon
        // specifically.
        assertTrue(same(d, lock) || same(d, unlock));
        return same(d, lock);
    }

    private static boolean same(Drawable a, Drawable b) {
        // Drawables loaded from the same resource share one ConstantState, so comparing the states
        // by identity tells which mipmap is shown without comparing pixels.
        return a.getConstantState() == b.getConstantState();
    }

    /** The colour at the centre of what an image view shows. */
    private static int colour(View row) {
        // No drawable reads as 0. That matches none of the test colours, because RED, BLUE and
        // BLACK are all opaque and so have non-zero values.
        Drawable d = ((ImageView) row.findViewById(R.id.icon_iv)).getDrawable();
        if (d == null) {
            return 0;
        }
        // The icon is drawn scaled to 40x40 and the centre pixel is sampled. A solid icon
        // therefore yields exactly its fill colour, for example Color.RED for Chat.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 40, 40);
        d.draw(new Canvas(b));
        return b.getPixel(20, 20);
    }

    private static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs from the newest shown dialog back to the oldest and returns the newest
        // dialog of the type that is still showing. It returns null when none of that type is
        // open.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** A tap, then the looper runs (ButterKnife's click debouncing re-arms on the next frame). */
    private static void tap(View v) {
        assertTrue(v.performClick());
        waitFor(() -> true);
    }

    private static void tap(Dialog d, int button) {
        // A missing dialog fails this assertion instead of causing a NullPointerException deeper
        // in the lookup.
        assertNotNull(d);
        tap(d.findViewById(button));
    }

    /** Confirms the explanation of a chain step and, where one follows, closes its guide. */
    private static IntentForResult chainStep(Activity home, String name, boolean guide) {
        // The explanation dialog must name the permission expected at this point in the chain.
        HomePermissionDialog ask = showing(HomePermissionDialog.class);
        assertEquals(name, ((TextView) ask.findViewById(R.id.permission_name_tv)).getText());
        tap(ask, R.id.confirm_tv);
        if (guide) {
            // When the step has a guide, confirming shows the guide first, and no settings page
            // opens until the guide is cancelled.
            assertNull(shadowOf(home).getNextStartedActivityForResult());
            showing(PermissionGuideDialog.class).cancel();
            waitFor(() -> true);
        }
        // This is the settings page Home started for a result, and the caller later answers it
        // through back().
        return shadowOf(home).getNextStartedActivityForResult();
    }

    private static void back(Activity home, IntentForResult opened) {
        // The page is answered with RESULT_CANCELED, as pressing back would, and the tests expect
        // Home to check the permission again by itself.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> true);
    }

    /** Lets the background work finish; the pool takes no more work afterwards. */
    private static void settle() throws Exception {
        // Shutting the pool down lets tasks already queued run to the end. The wait allows up to
        // 10 seconds, and the looper pass afterwards delivers what those tasks posted.
        ExecutorService pool = ThreadPoolUtils.getInstance().getExecutor();
        pool.shutdown();
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
        waitFor(() -> true);
    }

    @Test
    public void appListCardWalksThroughToTheInstalledApps() {
        // The app-list flag is not set here, so Home shows the card that asks for the app list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View card = home.findViewById(R.id.app_list_cv);
        assertEquals(View.VISIBLE, card.getVisibility());

        tap(card);
        HomePermissionDialog ask = showing(HomePermissionDialog.class);
        assertEquals("查看应用列表", ((TextView) ask.findViewById(R.id.permission_name_tv)).getText());
        tap(ask, R.id.confirm_tv);
        PermissionGuideDialog guide = showing(PermissionGuideDialog.class);
        // The guide shown after confirming lists three items.
        assertEquals(3, ((RecyclerView) guide.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        guide.cancel();

        // Until its icon arrives a row shows the placeholder; the looper runs one task at a time so
        // that the icon events, posted after the rows are bound, stay queued.
        RecyclerView rc = home.findViewById(R.id.unlock_rc);
        // The loop is bounded: it fails once 10 seconds pass without any rows, and it yields while
        // the looper is idle so the background loading can post its results.
        long end = System.currentTimeMillis() + 10000;
        while (rc.getChildCount() == 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.yield();
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The resource id is given as a literal. The first bound row must show this same drawable
        // until its icon event runs.
        Drawable placeholder = home.getDrawable(0x7f0701f7);
        Drawable first = ((ImageView) rc.getChildAt(0).findViewById(R.id.icon_iv)).getDrawable();
        assertSame(placeholder.getConstantState(), first.getConstantState());

        // Non-system apps other than this one, each with its own icon.
        waitFor(() -> names(home, R.id.unlock_rc).size() == 2 && colour(row(home, R.id.unlock_rc, "Maps")) == Color.BLUE
                && colour(row(home, R.id.unlock_rc, "Chat")) == Color.RED);
        // The rows are sorted before comparing because the test does not depend on their order.
        // The list holds two rows because the system app and the app itself are left out.
        assertEquals(List.of("Chat", "Maps"), names(home, R.id.unlock_rc).stream().sorted().toList());
        assertEquals(View.GONE, card.getVisibility());
        assertTrue(sp().getQueryAllPackagesPermissionGranted());
        assertFalse(locked(home, "Chat"));
    }

    @Test
    public void refusingTheSettingsPageIsStoredAndTheCardStays() {
        // Only one app can be read: the home offers the settings page.
        shadowOf(App.app.getPackageManager()).removePackage(MAPS);
        // Only Chat remains installed and the app-list flag is unset, so the card is visible and
        // the tap leads to the settings question.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View card = home.findViewById(R.id.app_list_cv);
        tap(card);
        tap(showing(HomePermissionDialog.class), R.id.confirm_tv);
        showing(PermissionGuideDialog.class).cancel();
        // The settings question appears only after the list loads, so the test waits for it.
        waitFor(() -> showing(YesNoDialog.class) != null);

        tap(showing(YesNoDialog.class), R.id.confirm_btn);
        IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The page opened is this app's own application details page.
        assertEquals(Uri.fromParts("package", PKG, null), settings.intent.getData());
        back(home, settings);
        // Still one app: asked again; now refused.
        waitFor(() -> showing(YesNoDialog.class) != null);
        tap(showing(YesNoDialog.class), R.id.cancel_btn);

        // The refusal is stored and the grant flag stays false, yet the single readable app is
        // still listed.
        assertTrue(sp().getRefuseSettingAllPackagesPermission());
        assertFalse(sp().getQueryAllPackagesPermissionGranted());
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(List.of("Chat"), names(home, R.id.unlock_rc));
        // Dialogs are counted before the tap to show that, once a refusal is stored, the card only
        // toasts and opens no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(card);
        assertEquals("请到系统权限设置[读取应用列表权限]", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void lockingWithEveryPermissionMarksTheRowAndStoresIt() {
        // With every permission granted, the chain shows no explanation steps of its own.
        grantAll();
        ActivityController<HomeActivity> first = open();
        HomeActivity home = first.get();

        // Service not yet running: the foreground-service question, then the whole chain passes.
        tap(row(home, R.id.unlock_rc, "Chat"));
        // Confirming the foreground-service question is the only dialog on this path, and the row
        // is locked when the tap returns.
        tap(showing(YesNoDialog.class), R.id.confirm_btn);
        assertTrue(locked(home, "Chat"));
        assertEquals(List.of("Chat"), names(home, R.id.locked_rc));

        // Service running: locked straight away.
        sp().setForgroundServiceRunning(true);
        tap(row(home, R.id.unlock_rc, "Maps"));
        waitFor(() -> names(home, R.id.locked_rc).size() == 2);
        assertTrue(locked(home, "Maps"));
        // The database holds the locks in the order they were made, Chat first and then Maps.
        assertEquals(List.of(CHAT, MAPS), DBUtils.getInstance().lockAppList().stream().map(AppLock::getPkg_name).toList());

        // Opened again in a new process: the old one's running flag doesn't stop Home from
        // starting the service; both locked, from the database, with their icons.
        first.pause().stop().destroy();
        // After the first Home is destroyed, App.onCreate runs again to act like a new process.
        // Clearing the started services makes sure the service read next was started by the new
        // Home.
        App.app.onCreate();
        shadowOf(App.app).clearStartedServices();
        HomeActivity again = open().get();
        assertEquals(MusicPlaybackService.class.getName(), shadowOf(App.app).getNextStartedService().getComponent().getClassName());
        // The locked rows are rebuilt from the database, and their icons are loaded again, with
        // Maps drawn in blue.
        waitFor(() -> names(again, R.id.locked_rc).size() == 2 && colour(row(again, R.id.locked_rc, "Maps")) == Color.BLUE);
        assertEquals(List.of("Chat", "Maps"), names(again, R.id.locked_rc));
        assertTrue(locked(again, "Chat") && locked(again, "Maps"));
    }

    @Test
    public void aMissingPermissionStopsTheChainAtItsGuideUntilGranted() {
        HomeActivity home = open().get();
        // With nothing granted, Home first shows a permission check on resume. Cancelling it
        // leaves the lock path free to test.
        tap(showing(PermissionCheckDialog.class), R.id.cancel_btn);
        tap(row(home, R.id.unlock_rc, "Chat"));
        tap(showing(YesNoDialog.class), R.id.confirm_btn);

        // The usage step has no guide, so its settings page opens straight after the confirm, with
        // request code 3301.
        IntentForResult usage = chainStep(home, "查看应用使用情况", false);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.intent.getAction());
        assertEquals(3301, usage.requestCode);
        back(home, usage);
        // Still missing: the chain stops.
        assertNull(showing(HomePermissionDialog.class));
        // Returning while the permission is still missing ends the chain, so no next explanation
        // appears and Chat stays unlocked.
        assertFalse(locked(home, "Chat"));

        grantUsageStats();
        // The same result is sent again, now with usage stats granted, and this time the chain
        // moves on to the overlay step.
        back(home, usage);
        IntentForResult overlay = chainStep(home, "显示在其他应用上层", true);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        // The overlay page is aimed at this package through a package: URI.
        assertEquals(Uri.parse("package:" + PKG), overlay.intent.getData());
        assertEquals(3302, overlay.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        back(home, overlay);

        // The request codes run 3301, 3302 and 3303, and then 3305 for the notification step.
        IntentForResult battery = chainStep(home, "受保护应用", true);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.intent.getAction());
        assertEquals(3303, battery.requestCode);
        grantBattery();
        back(home, battery);

        IntentForResult notification = chainStep(home, "通知权限", true);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, notification.intent.getAction());
        assertEquals(3305, notification.requestCode);
        // Nothing is locked until the last step passes.
        assertFalse(locked(home, "Chat"));
        grantNotifications();
        back(home, notification);

        // Only after all four steps pass is the row locked, listed among the locked apps and
        // stored in the database.
        assertTrue(locked(home, "Chat"));
        assertEquals(List.of("Chat"), names(home, R.id.locked_rc));
        assertTrue(DBUtils.getInstance().checkAppLockSelect(CHAT));
    }

    @Test
    public void tappingALockedRowUnlocksThatApp() {
        grantAll();
        sp().setForgroundServiceRunning(true);
        install(NOTES, "Notes", 0, Color.BLACK);
        // Three locked apps are in the database before Home opens, Notes first.
        DBUtils.getInstance().addLockApp(new AppLock("Notes", NOTES));
        DBUtils.getInstance().addLockApp(new AppLock("Chat", CHAT));
        DBUtils.getInstance().addLockApp(new AppLock("Maps", MAPS));

        // The first row tapped while the rows' icons are on their way: each row gets its own.
        CountDownLatch hold = new CountDownLatch(1);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtils.getInstance().getExecutor();
        // Each core thread of the shared pool gets a task that blocks on the latch, so Home's
        // setup and the work it submits happen while those threads are held.
        for (int i = 0; i < pool.getCorePoolSize(); i++) {
            pool.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        // The latch is released, and the loop spins until the completed-task count catches up with
        // the submitted count, so every queued task has run before the tap.
        hold.countDown();
        while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
            Thread.yield();
        }
        // Unlocking Notes at this point must not shift the other rows' icons, so Chat must stay
        // red and Maps blue.
        tap(row(first.get(), R.id.locked_rc, "Notes"));
        waitFor(() -> colour(row(first.get(), R.id.locked_rc, "Chat")) == Color.RED
                && colour(row(first.get(), R.id.locked_rc, "Maps")) == Color.BLUE);
        first.pause().stop().destroy();

        // A fresh Home lists only Chat and Maps as locked, which shows the Notes unlock was
        // stored.
        HomeActivity home = open().get();
        waitFor(() -> names(home, R.id.locked_rc).size() == 2);
        assertTrue(locked(home, "Chat") && locked(home, "Maps"));

        // Tapping a locked row unlocks it with no dialog: the app leaves the locked list and the
        // database, and its unlocked row shows the unlock icon.
        tap(row(home, R.id.locked_rc, "Maps"));
        assertEquals(List.of("Chat"), names(home, R.id.locked_rc));
        assertFalse(DBUtils.getInstance().checkAppLockSelect(MAPS));
        assertTrue(DBUtils.getInstance().checkAppLockSelect(CHAT));
        assertFalse(locked(home, "Maps"));
        assertTrue(locked(home, "Chat"));
    }

    @Test
    public void onResumeTheFirstMissingPermissionIsAskedFor() {
        ActivityController<HomeActivity> controller = open();
        HomeActivity home = controller.get();
        // The five checks are listed in the order Home asks for them. They are matched by index
        // with the settings action each one opens and with the grant that satisfies it.
        String[] texts = {
                home.getString(R.string.usage_stats_permission), home.getString(R.string.notification_permission),
                home.getString(R.string.draw_overlays_permission), home.getString(R.string.power_permission),
                home.getString(R.string.forground_service_permission)};
        String[] actions = {
                Settings.ACTION_USAGE_ACCESS_SETTINGS, Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS};
        Runnable[] grants = {
                HomeTest::grantUsageStats, HomeTest::grantNotifications, () -> ShadowSettings.setCanDrawOverlays(true),
                HomeTest::grantBattery, () -> sp().setForgroundServiceRunning(true)};
        waitFor(() -> showing(PermissionCheckDialog.class) != null);
        for (int i = 0; i < texts.length; i++) {
            PermissionCheckDialog check = showing(PermissionCheckDialog.class);
            assertEquals(texts[i], ((TextView) check.findViewById(R.id.permission_tv)).getText().toString());
            tap(check, R.id.confirm_btn);
            Intent settings = shadowOf(home).getNextStartedActivity();
            assertEquals(actions[i], settings.getAction());
            grants[i].run();
            // Leaving and returning to Home runs onResume again, and Home then moves on to the
            // next missing permission.
            controller.pause().stop().restart().start().resume();
            waitFor(() -> true);
        }
        // With all five requirements met, no check dialog remains on resume.
        assertNull(showing(PermissionCheckDialog.class));
    }

    @Test
    public void theLockInterstitialShowsOnEveryNthLockUnlessCommented() throws Exception {
        // The backend keeps each ad request as a report, and the test reads those reports.
        BackendServer backend = backend();
        install(NOTES, "Notes", 0, Color.BLACK);
        grantAll();
        sp().setForgroundServiceRunning(true);
        sp().setLockAppAdShow(true);
        sp().setLockAppAdId("lock-ad");
        sp().setLockAppAdSpaceType(3);
        // With a count of 2, locking Chat gives (1 + 1) % 2 == 0, so the ad shows. Maps gives (2 +
        // 1) % 2 == 1, so no ad. Notes would give (3 + 1) % 2 == 0, but the commented flag set
        // before that tap suppresses it.
        sp().setLockAppAdCount(2);
        HomeActivity home = open().get();

        // (locked apps + 1) % count == 0, counted with the app just locked: the 1st lock, not the 2nd.
        tap(row(home, R.id.unlock_rc, "Chat"));
        // The request text carries the ad id and the space type set above.
        waitFor(() -> backend.reports().contains("request lock-ad 3"));
        tap(row(home, R.id.unlock_rc, "Maps"));
        sp().setMarketCommented(true);
        tap(row(home, R.id.unlock_rc, "Notes"));
        assertEquals(3, names(home, R.id.locked_rc).size());
        // The background work is allowed to end first, so a late request made for Notes would
        // already be recorded.
        settle();
        // Three locks produce exactly one lock-ad request.
        assertEquals(1, backend.reports().stream().filter(r -> r.contains("lock-ad")).count());
    }
}
