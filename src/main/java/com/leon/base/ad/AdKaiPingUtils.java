/*
 * Loads a full-screen splash ad through the ad SDK into a caller's FrameLayout and reports the
 * request, fill and show events through HttpUtils. showAd stores the slot id and space type in
 * fields and posts the request report. It then builds an AdSlot sized to the screen and calls
 * initListeners before loadSplashAd, so the load listener exists when the SDK calls back. On
 * render success the ad view replaces the container's children and the interaction listener is
 * attached. Load failure, render failure and close each post a SplashAdCloseEvent on the default
 * EventBus so a subscriber can leave the splash screen.
 */
package com.leon.base.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.leon.base.event.SplashAdCloseEvent;
import com.leon.base.utils.HttpUtils;
import com.leon.base.utils.LogUtil;
import com.leon.base.utils.ScreenUtils;
import com.leon.base.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * One shared instance serves every caller, so each showAd call overwrites adId, spaceType and both
 * listeners, and the callbacks of any load still running report with the latest values.
 */
public class AdKaiPingUtils {

    private final String TAG = "ad_log";
    /**
     * Created lazily by getInstance; the constructor is also public, so separately constructed
     * instances do not share this state.
     */
    private static AdKaiPingUtils utils;
    /**
     * Null until the first onSplashRenderSuccess, then the last rendered ad, whose mediation
     * manager is destroyed on close or by onDestory.
     */
    private CSJSplashAd mCsjSplashAd;
    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener;
    /**
     * Built together with the load listener in initListeners and attached to the ad only once it
     * has rendered.
     */
    private CSJSplashAd.SplashAdListener mCSJSplashInteractionListener;
    /**
     * 穿山甲广告位id
     */
    private String adId;
    /**
     * Sent together with adId in every HttpUtils report from this class.
     */
    private int spaceType;

    public AdKaiPingUtils() {}

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static AdKaiPingUtils getInstance() {
        if (utils == null) {
            synchronized (AdKaiPingUtils.class) {
                utils = new AdKaiPingUtils();
            }
        }
        return utils;
    }

    /**
     * 开屏广告加载
     *
     * @param adId      开屏广告位id
     * @param container 开屏广告容器
     */
    public void showAd(Context context, String adId, int spaceType, FrameLayout container) {
        //创建 mediationAdSlot 对象，传入扩展参数
        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                .setSplashPreLoad(true)
                .setExtraObject("show_adn_load_error_detail", true)
                .build();
        // Kept in fields because the listener callbacks report these values after showAd has
        // returned.
        this.adId = adId;
        this.spaceType = spaceType;
        //开屏广告的宽高
        int adWidth = ScreenUtils.getInstance().getScreenWidth(context);
        int adHeight = ScreenUtils.getScreenRealHeight(context);
        // The request report is posted before loading starts, so it is counted even when the load
        // later fails.
        HttpUtils.getInstance().adRequestPost(context, this.adId, this.spaceType);
        Log.d("ad_gromore", "启动页广告位id " + adId);
        // The mediation slot turns on splash preload and asks for detailed load-error information
        // from the mediated networks.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(this.adId)
                .setMediationAdSlot(mediationAdSlot)
                .setImageAcceptedSize(adWidth, adHeight)
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setSplashPreLoad(true)
                                .setExtraObject("show_adn_load_error_detail", true)
                                .build())
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // Must run before loadSplashAd, which reads mCSJSplashAdListener; otherwise the SDK would
        // get null on the first call, or the listener left by the previous call.
        initListeners(container);
        // The last argument is the load timeout in milliseconds.
        ttAdNative.loadSplashAd(adSlot, mCSJSplashAdListener, 3500);
    }

    private void initListeners(FrameLayout container) {
        //开屏广告加载监听器
        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // The fill report is posted on render success, not load success, so only ads that
                // actually rendered are counted.
                HttpUtils.getInstance().adBackPost(container.getContext(), adId, spaceType);
                LogUtil.getInstance().d(TAG, "开屏广告 onSplashRenderSuccess ");
                mCsjSplashAd = csjSplashAd;
                // Show, click and close callbacks reach this class only because the listener is
                // attached here.
                csjSplashAd.setSplashAdListener(mCSJSplashInteractionListener);
                final View view = csjSplashAd.getSplashView();
                Log.d("ad_kp", "width " + container.getWidth() + " , height " + container.getHeight());
                // The view is detached from any former parent first, because addView fails on a
                // view that already has one; removeAllViews clears an earlier ad.
                UIUtils.removeFromParent(view);
                container.removeAllViews();
                container.addView(view);
                int adHeight = view.getHeight();
                int adWidth = view.getWidth();
                Log.d("ad_kp", "adWidth " + adWidth + " , adHeight " + adHeight);
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // Loading alone shows nothing; the view is only added once rendering succeeds.
                LogUtil.getInstance().d(TAG,  "onSplashLoadSuccess ");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                LogUtil.getInstance().e(TAG, "开屏广告 onSplashLoadFail " + csjAdError.getCode() + " , " + csjAdError.getMsg());
                // Posting the close event on failure lets the splash screen move on when no ad
                // arrives.
                EventBus.getDefault().post(new SplashAdCloseEvent());
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                LogUtil.getInstance().e(TAG, "开屏广告 onSplashRenderFail, errCode: " + csjAdError.getCode() + ", errMsg: " + csjAdError.getMsg());
                EventBus.getDefault().post(new SplashAdCloseEvent());
            }
        };
        //开屏广告交互回调
        mCSJSplashInteractionListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                LogUtil.getInstance().d(TAG, "开屏广告 onSplashAdShow ");
                // These defaults are reported when the ad has no mediation manager or no show eCPM
                // info.
                String slotId = "";
                int sdkType = 0;
                String ecpm = "";
                MediationBaseManager mediationManager = csjSplashAd.getMediationManager();
                if (mediationManager != null) {
                    //展示广告的ecpm信息
                    MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                    if (showEcpm != null) {
                        slotId = showEcpm.getSlotId();
                        //获取广告位竞价类型
                        sdkType = showEcpm.getReqBiddingType();
                        ecpm = showEcpm.getEcpm();
                    }
                }
                HttpUtils.getInstance().adShowPost(container.getContext(), adId, spaceType, slotId, sdkType, ecpm);
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                LogUtil.getInstance().d(TAG, "开屏广告 onSplashAdClick");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                LogUtil.getInstance().d(TAG, "开屏广告 onSplashAdClose");
                // Destroys the stored ad, which is the last rendered one, rather than the
                // csjSplashAd passed to this callback.
                if (mCsjSplashAd != null) {
                    //回收mCsjSplashAd资源
                    mCsjSplashAd.getMediationManager().destroy();
                }
                // Posted on every close so the splash screen can continue.
                EventBus.getDefault().post(new SplashAdCloseEvent());
            }
        };
    }

    /**
     * 销毁
     */
    public void onDestory() {
        // Does nothing before any ad has rendered, because mCsjSplashAd is still null.
        if (mCsjSplashAd != null) {
            //回收mCsjSplashAd资源
            mCsjSplashAd.getMediationManager().destroy();
        }
    }
}
