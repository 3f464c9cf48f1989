package com.zennolix.jrzfcxs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.leon.base.activity.FeedbackActivity;
import com.leon.base.activity.WebActivity;
import com.leon.base.dialog.LoadingDialog;
import com.leon.base.dialog.YesNoDialog;
import com.leon.base.utils.HttpUtils;
import com.zennolix.jrzfcxs.App;
import com.zennolix.jrzfcxs.AppTest;
import com.zennolix.jrzfcxs.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import cn.jzvd.JzvdStd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 10 and 12: the settings screen with the backend stand-in, and Home's floating
 * market-comment button.
 */
public class SettingTest extends AppTest {

    /**
     * The exact text the rating flow must put on the clipboard.
     */
    private static final String PRAISE = "很好用的应用锁，界面简洁，加锁解锁都很方便，推荐！";

    /** Stores the backend's ad config, as the splash does before these screens open. */
    private void adConfig() throws Exception {
        // The backend has to be up before the request. Waiting for the fixed scene id ensures the
        // reward tests find a scene to work with.
        backend();
        HttpUtils.getInstance().adConfig(App.app);
        waitFor(() -> sp().getAdSceneFixedId() != null);
    }

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Taps a row and runs the main looper (ButterKnife re-enables its clicks from there). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity) {
        // Rows that call the network start their activity only after the reply comes back. Peek
        // polls without taking the intent; get then removes it from the queue.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) App.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item in the primary clip; fails if nothing was copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text satisfies the
        // wait only if nothing was shown after it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recommendationSwitchTurnsOffOnlyAfterConfirming() {
        SettingActivity s = settings();
        // The switch starts off; turning it on needs no confirmation and shows no dialog.
        assertEquals(R.mipmap.switch_close, image(s, R.id.switch_iv));
        click(s, R.id.switch_layout);
        assertTrue(sp().getRecommendSwitch());
        assertEquals(R.mipmap.switch_open, image(s, R.id.switch_iv));
        assertNull(ShadowDialog.getLatestDialog());

        // Turning it off asks first with a YesNoDialog; cancel leaves the switch on.
        click(s, R.id.switch_layout);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof YesNoDialog && ask.isShowing());
        ask.findViewById(R.id.cancel_btn).performClick();
        assertTrue(sp().getRecommendSwitch());
        click(s, R.id.switch_layout);
        // Confirm is pressed on the dialog captured before this tap.
        ask.findViewById(R.id.confirm_btn).performClick();
        assertFalse(ask.isShowing());
        assertFalse(sp().getRecommendSwitch());
        assertEquals(R.mipmap.switch_close, image(s, R.id.switch_iv));
        // A fresh screen reads the stored off state.
        assertEquals(R.mipmap.switch_close, image(settings(), R.id.switch_iv));
    }

    @Test
    public void faqAndVideoOpenTheBackendsEntriesAndFailWithAToastWhenItIsDown() throws Exception {
        backend();
        SettingActivity s = settings();
        // FAQ opens PDFActivity with a fixed title and the URL the backend returned.
        click(s, R.id.faq_layout);
        Intent pdf = started(s);
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("常见问题", pdf.getStringExtra("title"));
        assertEquals("http://127.0.0.1:8866/files/faq.pdf", pdf.getStringExtra("url"));
        // A download failure is a toast.
        Robolectric.buildActivity(PDFActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:8866/files/none.pdf")).setup().get();
        // A missing file on the backend ends in the load-failure toast.
        waitForToast("加载失败");
        PDFActivity faq = Robolectric.buildActivity(PDFActivity.class, pdf).setup().get();
        assertEquals("常见问题", ((TextView) faq.findViewById(R.id.title_tv)).getText().toString());
        // Robolectric's PdfRenderer cannot open a file (its native side is missing), so only the
        // download of the backend's file is checked here, not the pages.
        byte[] served = Files.readAllBytes(Path.of("stubs/backend/data/files/faq.pdf"));
        // Polls the cache directory until exactly one .pdf holds the same bytes the backend
        // serves. An IOException while the file is still being written counts as not yet.
        waitFor(() -> {
            File[] files = faq.getCacheDir().listFiles((dir, name) -> name.endsWith(".pdf"));
            try {
                return files.length == 1 && Arrays.equals(served, Files.readAllBytes(files[0].toPath()));
            } catch (IOException e) {
                return false;
            }
        });

        // The guide video opens VideoActivity, and its player is given the URL from the intent.
        click(s, R.id.video_layout);
        Intent video = started(s);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8866/files/guide.mp4", video.getStringExtra("url"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        assertEquals("使用教程", ((TextView) player.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(video.getStringExtra("url"),
                ((JzvdStd) player.findViewById(R.id.jz_video)).jzDataSource.getCurrentUrl().toString());
        // Back finishes the player.
        click(player, R.id.back_iv);
        assertTrue(player.isFinishing());

        // The backend goes down: each shows the error toast and opens nothing.
        backend().stop();
        // With the backend unreachable, each row shows the network error toast and starts nothing.
        backendDown();
        click(s, R.id.faq_layout);
        waitForToast("网络错误");
        // Cleared so that the second wait cannot be met by the toast from the first row.
        ShadowToast.reset();
        click(s, R.id.video_layout);
        waitForToast("网络错误");
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void policyRowsFeedbackAndAbout() throws Exception {
        // The ad config is stored first, as it is before these screens open in the app.
        adConfig();
        SettingActivity s = settings();
        // Parallel arrays: row i must open page i under title i.
        int[] rows = {R.id.yinsi_layout, R.id.yonghu_layout, R.id.sdk_layout, R.id.qingdan_layout};
        String[] pages = {"yinsi", "yonghu", "sdk", "qingdan"};
        String[] titles = {"隐私政策", "用户协议", "第三方SDK列表", "个人信息共享清单"};
        Intent page = null;
        for (int i = 0; i < rows.length; i++) {
            // Each policy row shows a LoadingDialog while it asks the backend, and hides it once
            // the WebActivity has been started.
            s.findViewById(rows[i]).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof LoadingDialog && loading.isShowing());
            page = started(s);
            assertFalse(loading.isShowing());
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("title"));
            assertEquals("http://127.0.0.1:8866/files/" + pages[i] + ".html", page.getStringExtra("url"));
        }
        // Only the last page is opened, to check that the WebView loads the url extra.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        click(s, R.id.fankui_layout);
        Intent feedbackIntent = started(s);
        assertEquals(FeedbackActivity.class.getName(), feedbackIntent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, feedbackIntent).setup().get();
        // Submitting empty feedback gives a toast and sends no mail.
        feedback.findViewById(R.id.submit_tv).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.content_et)).setText("加锁后偶尔不弹出密码");
        // With content filled in, submit starts a SENDTO mail intent whose text includes that
        // content.
        feedback.findViewById(R.id.submit_tv).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("加锁后偶尔不弹出密码"));

        click(s, R.id.guanyu_layout);
        // The about screen is built from the intent the row started and shows the version.
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, started(s)).setup().get();
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
    }

    /** Taps the rating row and returns from the store page it opened for result 1001. */
    private void rateAndReturn(SettingActivity s, long commentStartedMillisAgo) {
        // The tap opens the store for result 1001, addressed by this app's market details URI.
        click(s, R.id.pingjia_layout);
        IntentForResult store = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(1001, store.requestCode);
        assertEquals("market://details?id=com.zennolix.jrzfcxs", store.intent.getDataString());
        // Set after the tap, so on return the elapsed time is commentStartedMillisAgo; for example
        // 16000 reads as sixteen seconds in the store. The result code is always RESULT_CANCELED
        // here.
        sp().setMarketCommentTimeStart(System.currentTimeMillis() - commentStartedMillisAgo);
        shadowOf(s).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        // Lets the result handling, including its toasts and requests, run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingCopiesThePraiseOpensTheStoreAndTheRewardRemovesTheAds() throws Exception {
        adConfig();
        SettingActivity s = settings();
        View row = s.findViewById(R.id.pingjia_layout);
        // The rating row and the ad are both shown before any reward.
        assertTrue(row.isShown() && s.findViewById(R.id.ad_layout).isShown());
        // On the default brand, a return after 0 ms still earns the reward: the praise is copied,
        // the row and line are hidden, and the ad goes away.
        rateAndReturn(s, 0);
        assertEquals(PRAISE, clip());
        waitFor(() -> row.getVisibility() == View.GONE);
        assertTrue(sp().getMarketCommented());
        assertEquals(View.GONE, s.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.pingjia_line).getVisibility());
        // The ad config is asked again, and its arrival ends the "showing" state.
        waitFor(() -> !sp().getMarketCommentShowing());

        // A new screen reads the reward from preferences and hides both again.
        SettingActivity again = settings();
        assertEquals(View.GONE, again.findViewById(R.id.pingjia_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void rewardRulesSceneStatusUnknownSceneAndTheBrandsThatWaitForTheComment() throws Exception {
        adConfig();
        SettingActivity s = settings();
        View row = s.findViewById(R.id.pingjia_layout);

        // An unknown scene id gets the backend's scene-missing toast, with no reward and the row
        // still shown.
        sp().setAdSceneFixedId("scene_unknown");
        rateAndReturn(s, 0);
        waitForToast("场景不存在");
        assertFalse(sp().getMarketCommented());
        assertEquals(View.VISIBLE, row.getVisibility());

        // On these brands the comment time must have passed, and only while the scene status is 1.
        sp().setAdSceneFixedId("scene_fixed_001");
        // With status 0 even 16 seconds away earns only the copy toast. With status 1, 5 seconds
        // is too short and 16 seconds is rewarded, so the cut-off lies between those two values.
        ShadowBuild.setBrand("Xiaomi");
        sp().setAdSceneFixedStatus(0);
        rateAndReturn(s, 16000);
        assertEquals("已为您复制简便评论，粘贴即可使用", ShadowToast.getTextOfLatestToast());
        sp().setAdSceneFixedStatus(1);
        rateAndReturn(s, 5000);
        assertEquals("还没有给好评哦!", ShadowToast.getTextOfLatestToast());
        assertFalse(sp().getMarketCommented());
        rateAndReturn(s, 16000);
        assertEquals("领取成功，已为您去除广告24小时~", ShadowToast.getTextOfLatestToast());
        waitFor(() -> row.getVisibility() == View.GONE);
        assertTrue(sp().getMarketCommented());
    }

    @Test
    public void homeFloatButtonEarnsTheSameReward() throws Exception {
        adConfig();
        // Kept as a controller so Home can be paused and resumed to reread the reward.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        View button = home.findViewById(R.id.float_menu);
        assertEquals(View.VISIBLE, button.getVisibility());

        sp().setAdSceneFixedId("scene_unknown");
        // The floating button copies the same praise and hits the same scene check as the settings
        // row.
        tapAndReturn(home, button);
        assertEquals(PRAISE, clip());
        waitForToast("场景不存在");
        assertFalse(sp().getMarketCommented());

        sp().setAdSceneFixedId("scene_fixed_001");
        tapAndReturn(home, button);
        waitFor(() -> sp().getMarketCommented());
        // Resuming hides the button and the bottom ad, and a new Home keeps the button hidden.
        controller.pause().resume();
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.bottom_ad_layout).getVisibility());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.float_menu).getVisibility());
    }

    private static void tapAndReturn(HomeActivity home, View button) {
        // A DOWN then an UP at the same spot 10 ms apart, so the floating button counts it as a
        // tap rather than a drag.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        IntentForResult store;
        // Discards earlier results-for-request until code 1001 appears; if none comes, store is
        // null and the next line fails.
        while ((store = shadowOf(home).getNextStartedActivityForResult()) != null && store.requestCode != 1001) {
            // permission pages opened on resume
        }
        assertEquals("market://details?id=com.zennolix.jrzfcxs", store.intent.getDataString());
        shadowOf(home).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
    }
}
