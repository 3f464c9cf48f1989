/*
 * Settings screen with a personalised-recommendation switch, an optional native ad, links to help,
 * policy and feedback pages, and an app-store review flow that can remove ads. Network results
 * arrive as EventBus events handled on the main thread. The scene-save callback instead sends
 * messages 0 or 1 to MyHandler, which calls back into the activity. pdf_type and
 * isJumpMarketComment are set before a request or a jump to the store, and read when the result
 * comes back.
 */
package com.zennolix.jrzfcxs.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennolix.jrzfcxs.App;
import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.dialog.RateAppDialog;
import com.zennolix.jrzfcxs.listener.OnRateAppListener;
import com.leon.base.activity.FeedbackActivity;
import com.leon.base.activity.WebActivity;
import com.leon.base.ad.AdChaPingUtils;
import com.leon.base.ad.AdXinXiLiuUtils;
import com.leon.base.base.BaseActivity;
import com.leon.base.base.BaseApp;
import com.leon.base.base.BaseResult;
import com.leon.base.dialog.LoadingDialog;
import com.leon.base.dialog.YesNoDialog;
import com.leon.base.event.MarketCommentAdConfigEvent;
import com.leon.base.event.MarketCommentRemoveAdEvent;
import com.leon.base.event.ProxyEvent;
import com.leon.base.event.SysPdfEvent;
import com.leon.base.listener.OnHttpListener;
import com.leon.base.listener.OnYesNoListener;
import com.leon.base.model.SysPdf;
import com.leon.base.shield.ShieldCloseAdEvent;
import com.leon.base.utils.AppUtils;
import com.leon.base.utils.GsonUtil;
import com.leon.base.utils.HttpUtils;
import com.leon.base.utils.MarketCommentUtils;
import com.leon.base.utils.SPUtils;
import com.leon.base.utils.Utils;
import com.leon.base.widget.MyToast;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.ad_layout)
    FrameLayout ad_layout;
    @BindView(R.id.switch_iv)
    ImageView switch_iv;
    @BindView(R.id.pingjia_layout)
    LinearLayout pingjia_layout;
    @BindView(R.id.pingjia_line)
    View pingjia_line;

    /**
     * All three dialogs are created in initDialogs and reused on each click.
     */
    private RateAppDialog rateAppDialog;
    private LoadingDialog loadingDialog;
    private YesNoDialog yesNoDialog;

    /**
     * 1 asks sysPdfEvent for a PDF and 2 for a video. It is set just before each sysPdf request,
     * and any other value makes a successful result do nothing.
     */
    private int pdf_type;

    /**
     * Set when the user leaves for the store review and consumed once in marketCommentCallback.
     * This keeps a later result with the same request codes from granting the reward again.
     */
    private boolean isJumpMarketComment;

    private MyHandler myHandler = new MyHandler(this);

    @Override
    protected int getViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initDialogs() {
        rateAppDialog = new RateAppDialog(this, new OnRateAppListener() {
            @Override
            public void onRateApp() {
                Utils.getInstance().pingJiaApp(SettingActivity.this);
            }
        });
        loadingDialog = new LoadingDialog(this);
        yesNoDialog = new YesNoDialog(this, new OnYesNoListener() {
            @Override
            public void onConfirm() {
                // The dialog is shown only while the switch is on, so confirming here turns it
                // off.
                SPUtils.getInstance(SettingActivity.this).setRecommendSwitch(!SPUtils.getInstance(SettingActivity.this).getRecommendSwitch());
                switchStatus();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void initViews() {
        App.app.addActivity(this);

        ButterKnife.bind(this);

        // Draws the switch from the stored value before the user touches it.
        switchStatus();

        // The ad loads only when the settings ad is enabled and the review reward has not yet been
        // earned.
        if (SPUtils.getInstance(this).getSettingAdShow() && !SPUtils.getInstance(this).getMarketCommented()) {
            AdXinXiLiuUtils.getInstance().showAd(this, SPUtils.getInstance(this).getSettingAdId(), SPUtils.getInstance(this).getSettingAdSpaceType(), ad_layout);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shieldCloseAdEvent(ShieldCloseAdEvent event) {
        BaseApp.app.finishAdActivity();

        ad_layout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once the reward is recorded, every resume hides the ad, the review row and its divider.
        if (SPUtils.getInstance(this).getMarketCommented()) {
            ad_layout.setVisibility(View.GONE);
            BaseApp.app.finishAdActivity();
            pingjia_line.setVisibility(View.GONE);
            pingjia_layout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.switch_layout)
    public void switchClick() {
        // Turning the switch off asks for confirmation first, while turning it on applies at once.
        if (SPUtils.getInstance(this).getRecommendSwitch()) {
            yesNoDialog.show();
            yesNoDialog.setTitle("当你关闭个性化推荐后，应用将不再根据你的兴趣和行为来推荐相关内容。");
        } else {
            SPUtils.getInstance(this).setRecommendSwitch(!SPUtils.getInstance(this).getRecommendSwitch());
            switchStatus();
        }
    }

    private void switchStatus() {
        switch_iv.setImageDrawable(getResources().getDrawable(SPUtils.getInstance(this).getRecommendSwitch() ? R.mipmap.switch_open : R.mipmap.switch_close));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        App.app.removeActivity(this);
    }

    @OnClick(R.id.back_iv)
    public void backClick() {
        finish();
    }

    @OnClick(R.id.privacy_setting_layout)
    public void privacySettingClick() {
        startActivity(PrivacySettingActivity.class);
    }

    @OnClick(R.id.faq_layout)
    public void faqClick() {
        // Tells sysPdfEvent to pick the PDF entry from the list that comes back.
        pdf_type = 1;
        HttpUtils.getInstance().sysPdf(this);
    }

    @OnClick(R.id.video_layout)
    public void videoClick() {
        pdf_type = 2;
        HttpUtils.getInstance().sysPdf(this);
    }

    @OnClick(R.id.yinsi_layout)
    public void yinsiClick() {
        // The loading dialog is dismissed in proxyEvent whether the request succeeds or fails.
        loadingDialog.show();
        AppUtils.getInstance().yinSiZhengCe(this);
    }

    @OnClick(R.id.yonghu_layout)
    public void yonghuClick() {
        loadingDialog.show();
        AppUtils.getInstance().yongHuXieYi(this);
    }

    @OnClick(R.id.sdk_layout)
    public void sdkClick() {
        loadingDialog.show();
        AppUtils.getInstance().sdkList(this);
    }

    @OnClick(R.id.qingdan_layout)
    public void qingdanClick() {
        loadingDialog.show();
        AppUtils.getInstance().gongXiangQingDan(this);
    }

    @OnClick(R.id.fankui_layout)
    public void fankuiClick() {
        startActivity(FeedbackActivity.class);
    }

    @OnClick(R.id.pingjia_layout)
    public void pingjiaClick() {
        // When a praise text is configured, it is copied to the clipboard before the store opens
        // so the user can paste it.
        if (!TextUtils.isEmpty(SPUtils.getInstance(this).getMarketCommentPraise())) {
            Utils.getInstance().copy(SPUtils.getInstance(this).getMarketCommentPraise(), this);
            MyToast.show(this, "已为您复制简便评论，粘贴即可使用");
        }
        // Must be set before leaving for the store, or marketCommentCallback returns without
        // granting anything.
        isJumpMarketComment = true;
        MarketCommentUtils.getInstance().marketComment(this);
    }

    @OnClick(R.id.guanyu_layout)
    public void guanyuClick() {
        startActivity(AboutUsActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proxyEvent(ProxyEvent event) {
        // Dismissed first because each of the four policy links shows the dialog before its
        // request.
        loadingDialog.dismiss();
        Log.d("proxy_event", "title " + event.getTitle());
        if (event.isSuccess()) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", event.getTitle());
            intent.putExtra("url", event.getUrl());
            startActivity(intent);
        } else {
            MyToast.show(this, event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sysPdfEvent(SysPdfEvent event) {
        if (event.isSuccess()) {
            switch (pdf_type) {
                case 1:
                    String title = null;
                    String url = null;
                    // Keeps the last entry whose URL ends in .pdf in any letter case. For example,
                    // [a.PDF, b.mp4, c.pdf] selects c.pdf. If nothing matches, PDFActivity is
                    // still started with null title and url extras.
                    for (SysPdf sysPdf : event.getList()) {
                        if (sysPdf.getUrl().toLowerCase().endsWith(".pdf")) {
                            title = sysPdf.getName();
                            url = sysPdf.getUrl();
                        }
                    }
                    Intent intent = new Intent(this, PDFActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    break;
                case 2:
                    String videoTitle = null;
                    String videoUrl = null;
                    // Same selection as the PDF case but for .mp4. For [x.mp4, y.MP4], y.MP4 wins
                    // because later matches overwrite earlier ones.
                    for (SysPdf sysPdf : event.getList()) {
                        if (sysPdf.getUrl().toLowerCase().endsWith(".mp4")) {
                            videoTitle = sysPdf.getName();
                            videoUrl = sysPdf.getUrl();
                        }
                    }
                    Intent videoIntent = new Intent(this, VideoActivity.class);
                    videoIntent.putExtra("title", videoTitle);
                    videoIntent.putExtra("url", videoUrl);
                    startActivity(videoIntent);
                    break;
            }
        } else {
            MyToast.show(this, event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marketCommentAdConfigEvent(MarketCommentAdConfigEvent configEvent) {
        Log.d("market_comment_aty", "评论去广告成功，再次请求广告配置成功，关闭页面");

        // Tells other subscribers that ads are removed, then clears the stored flag that says the
        // review prompt is showing.
        EventBus.getDefault().post(new MarketCommentRemoveAdEvent());

        SPUtils.getInstance(this).setMarketCommentShowing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("market_comment_aty", "onActivityResult requestCode " + requestCode);

        // The reward check runs only for request codes 1001 or 1002, and only while the fixed
        // ad-scene status is 1.
        if (requestCode == 1001 || requestCode == 1002) {
            if (SPUtils.getInstance(this).getAdSceneFixedStatus() == 1) {
                marketCommentCallback();
            }
        }
    }

    private void marketCommentCallback() {
        // Returns early unless the user left through pingjiaClick. Clearing the flag next makes
        // the check happen once per jump.
        if (!isJumpMarketComment) {
            return;
        }

        isJumpMarketComment = false;

        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        Log.d("market_comment_aty", "brand " + brand);
        // For these four lower-cased brands, the reward is granted only when getMarketCommentTime
        // is true. Every other brand goes straight to sceneSave.
        if (brand.equals("xiaomi") || brand.equals("redmi") || brand.equals("huawei") || brand.equals("honor")) {
            Log.d("market_comment_aty", "time " + SPUtils.getInstance(this).getMarketCommentTime());
            if (SPUtils.getInstance(this).getMarketCommentTime()) {
                MyToast.show(this, "领取成功，已为您去除广告" + SPUtils.getInstance(this).getMarketCommentBenefit() + "小时~");
                sceneSave();
            } else {
                MyToast.show(this, "还没有给好评哦!");
            }
        } else {
            sceneSave();
        }
    }

    private void sceneSave() {
        // Saves the fixed ad scene on the server. Results reach the UI only through MyHandler,
        // which was created during field init on the main thread and so runs handleMessage there.
        HttpUtils.getInstance().sceneSave(this, SPUtils.getInstance(this).getAdSceneFixedId(), new OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                BaseResult baseResult = GsonUtil.stringToObject(json, BaseResult.class);
                if (baseResult != null) {
                    // Code 0 is success: it records the review, asks for a fresh ad config, and
                    // posts message 1 to hide the ads.
                    if (baseResult.getCode() == 0) {
                        SPUtils.getInstance(SettingActivity.this).setMarketCommented(true);
                        HttpUtils.getInstance().adConfig(SettingActivity.this);
                        myHandler.obtainMessage(1).sendToTarget();
                    } else {
                        Message message = myHandler.obtainMessage(0);
                        message.obj = baseResult.getMsg();
                        message.sendToTarget();
                    }
                } else {
                    // Unparseable JSON is reported as message 0 with a fixed error text.
                    Message message = myHandler.obtainMessage(0);
                    message.obj = "服务器错误";
                    message.sendToTarget();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Message message = myHandler.obtainMessage(0);
                // The throwable's toString becomes the toast text shown by sceneSaveError.
                message.obj = throwable.toString();
                message.sendToTarget();
            }
        });
    }

    private void sceneSaveSuccess() {
        // Destroys the interstitial ad, closes the ad activity, and hides the ad, review row and
        // divider, the same result onResume gives on later visits.
        AdChaPingUtils.getInstance().destoryAd();
        BaseApp.app.finishAdActivity();

        ad_layout.setVisibility(View.GONE);
        pingjia_line.setVisibility(View.GONE);
        pingjia_layout.setVisibility(View.GONE);
    }

    private void sceneSaveError(String msg) {
        MyToast.show(this, msg);
    }

    /**
     * A static class with a weak reference, so pending messages do not keep a finished activity
     * alive.
     */
    private static class MyHandler extends Handler {

        WeakReference<SettingActivity> weakReference;

        public MyHandler(SettingActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingActivity activity = weakReference.get();
            // The activity may already have been collected
            if (activity == null) {
                return;
            }
            // 0 shows msg.obj as a toast and must carry a String. 1 applies the success changes,
            // and any other code is ignored.
            switch (msg.what) {
                case 0:
                    activity.sceneSaveError((String) msg.obj);
                    break;
                case 1:
                    activity.sceneSaveSuccess();
                    break;
            }
        }
    }
}
