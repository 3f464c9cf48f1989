/*
 * Robolectric tests of the base layer: storage of locked apps, GsonUtil parsing, HttpUtils
 * requests that fail or succeed against AppTest's server, and removal of ads after a market
 * comment. Got collects EventBus events and HTTP callbacks into one list in the order they arrive.
 * Tests therefore wait on the list's size and check entries by index, which relies on the order in
 * which the requests are made.
 */
package com.leon.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.leon.base.base.BaseResult;
import com.leon.base.event.MarketCommentRemoveAdEvent;
import com.leon.base.event.SysPdfEvent;
import com.leon.base.listener.OnHttpListener;
import com.leon.base.model.AppLock;
import com.zennolix.jrzfcxs.App;
import com.zennolix.jrzfcxs.AppTest;
import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.activity.SettingActivity;
import com.zennolix.jrzfcxs.adapter.LockedAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The base layer's rules that the ad and lock jobs rest on. */
public class BaseUtilsTest extends AppTest {

    /** Records the events and HTTP answers it is given. */
    public static class Got implements OnHttpListener {
        /**
         * A list that is safe to share between threads, so adds from callbacks do not clash with
         * the test thread's reads during waitFor.
         */
        final List<Object> all = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(SysPdfEvent event) {
            all.add(event);
        }

        @Subscribe
        public void on(MarketCommentRemoveAdEvent event) {
            all.add(event);
        }

        @Override
        public void onSuccess(String json) {
            all.add(json);
        }

        @Override
        public void onError(Throwable throwable) {
            all.add(throwable);
        }
    }

    @Test
    public void lockedAppsAreKeptOncePerPackageWhateverTheirNames() {
        DBUtils db = DBUtils.getInstance();
        LockedAdapter adapter = new LockedAdapter(App.app);
        adapter.addAppLock(new AppLock("Bob's \"Chat\"", "com.example.o'chat"));
        // The same lock is added twice, with quotes and apostrophes in both name and package, and
        // it is stored once.
        adapter.addAppLock(new AppLock("Bob's \"Chat\"", "com.example.o'chat"));
        db.addLockApp(new AppLock("Maps", "com.example.maps"));
        List<AppLock> locked = db.lockAppList();
        assertEquals(2, locked.size());
        assertEquals("Bob's \"Chat\"", locked.get(0).getName());
        assertEquals("com.example.o'chat", locked.get(0).getPkg_name());
        // The name is empty, so the match can only come from the package.
        assertTrue(db.isHasAppLock(new AppLock("", "com.example.o'chat")));
        // A prefix of a locked package does not count as locked.
        assertFalse(db.checkAppLockSelect("com.example"));

        db.removeLockApp("com.example.o'chat");
        assertFalse(db.checkAppLockSelect("com.example.o'chat"));
        assertEquals("com.example.maps", db.lockAppList().get(0).getPkg_name());
        assertEquals(1, db.lockAppList().size());
    }

    @Test
    public void badJsonReadsAsNull() {
        // HTML, a JSON array and an empty string all give null instead of throwing.
        assertNull(GsonUtil.stringToObject("<html>502</html>", BaseResult.class));
        assertNull(GsonUtil.stringToObject("[1, 2]", BaseResult.class));
        assertNull(GsonUtil.stringToObject("", BaseResult.class));
        assertEquals(1, GsonUtil.stringToObject("{\"code\":1,\"msg\":\"x\"}", BaseResult.class).getCode());
        // The shield list goes through it too: stored, read back, and a missing list stays null.
        sp().setAppShield(List.of("a.b", "c.d"));
        assertEquals(List.of("a.b", "c.d"), sp().getAppShield());
        sp().setAppShield(null);
        assertNull(sp().getAppShield());
    }

    @Test
    public void withTheBackendDownRequestsEndInTheirErrorPaths() throws Exception {
        backendDown();
        Got got = new Got();
        EventBus.getDefault().register(got);
        // sysPdf reports failure through a SysPdfEvent on EventBus, not through a listener.
        HttpUtils.getInstance().sysPdf(App.app);
        waitFor(() -> got.all.size() == 1);
        SysPdfEvent pdf = (SysPdfEvent) got.all.get(0);
        assertFalse(pdf.isSuccess());
        assertEquals("网络错误", pdf.getMessage());

        HttpUtils.getInstance().sceneSave(App.app, "scene_fixed_001", got);
        HttpUtils.getInstance().adConfig(App.app, got);
        waitFor(() -> got.all.size() == 3);
        // Entries 1 and 2 are the onError calls of sceneSave and adConfig, in the order they were
        // made.
        assertTrue(got.all.get(1) instanceof Throwable && got.all.get(2) instanceof Throwable);
        // With the config request failed, no splash ad id is stored.
        assertNull(sp().getSplashAdId());
    }

    @Test
    public void aSceneSavesConfigRemovesTheAdsWhileAMarketCommentIsShowing() throws Exception {
        backend();
        Got got = new Got();
        EventBus.getDefault().register(got);
        HttpUtils.getInstance().adConfig(App.app, got);
        waitFor(() -> got.all.size() == 1);
        // With no market comment showing, the config answer arrives through onSuccess as a String
        // and no removal event is posted.
        assertTrue("no comment showing: no removal", got.all.get(0) instanceof String);

        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The click starts an activity for a result and marks the comment as showing.
        // receiveResult then hands RESULT_OK back to the setting screen.
        setting.findViewById(R.id.pingjia_layout).performClick();
        assertTrue(sp().getMarketCommentShowing());
        ShadowActivity.IntentForResult market = shadowOf(setting).getNextStartedActivityForResult();
        shadowOf(setting).receiveResult(market.intent, Activity.RESULT_OK, null);
        waitFor(() -> got.all.size() == 2);
        // After the result, the removal event follows, and the stored flags switch from showing to
        // commented.
        assertTrue(got.all.get(1) instanceof MarketCommentRemoveAdEvent);
        assertTrue(sp().getMarketCommented());
        assertFalse(sp().getMarketCommentShowing());
    }
}
