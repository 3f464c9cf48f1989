/*
 * Requests one feed ad through the ad SDK, shows it in a caller's FrameLayout and reports the
 * request, fill and show events through HttpUtils. showAd stores the slot id and space type and
 * posts the request report. It then loads with a mediation slot that carries options for the
 * mediated networks' video playback and app downloads. onFeedAdLoad keeps the first ad in
 * mTTFeedAd and calls showFeedAd. Template (express) ads are rendered by the SDK and added to the
 * container on render success, while self-rendered ads are built into a view by FeedAdUtils and
 * added at once. Picking an item in the dislike dialog empties the container.
 */
package com.leon.base.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.leon.base.utils.FeedAdUtils;
import com.leon.base.utils.HttpUtils;
import com.leon.base.utils.UIUtils;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;

import java.util.List;

/**
 * One shared instance holds adId, spaceType and mTTFeedAd for every caller, so overlapping loads
 * overwrite each other and callbacks report with the latest values.
 */
public class AdXinXiLiuUtils {

    private final String TAG = "ad_log";
    private static AdXinXiLiuUtils utils;
    /**
     * The first ad from the last successful load, null until then; showFeedAd and the express
     * render callback read it.
     */
    private TTFeedAd mTTFeedAd;
    /**
     * 穿山甲广告位id
     */
    private String adId;
    private int spaceType;

    public AdXinXiLiuUtils() {}

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static AdXinXiLiuUtils getInstance() {
        if (utils == null) {
            synchronized (AdXinXiLiuUtils.class) {
                utils = new AdXinXiLiuUtils();
            }
        }
        return utils;
    }

    /**
     * 信息流广告加载
     *
     * @param adId         信息流广告位id
     * @param feedFrameFL 信息流广告容器
     */
    public void showAd(Activity activity, String adId, int spaceType, FrameLayout feedFrameFL) {
        // Stored in fields because the render and show callbacks report these values after showAd
        // has returned.
        this.adId = adId;
        this.spaceType = spaceType;
        // The request report is posted before loading, so failed loads are counted too.
        HttpUtils.getInstance().adRequestPost(activity, this.adId, this.spaceType);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        Log.d(TAG, "信息流广告 ad_id " + this.adId);
        // Width is the screen width and height is 0, so only the width is fixed for the ad.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(this.adId)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(), 0)
                .setAdCount(1) //请求1条广告
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("key_gdt_video_option", new VideoOption.Builder()
                                .setAutoPlayMuted(true)
                                .setAutoPlayPolicy(1)
                                .build())
                        .setExtraObject("key_baidu_request_parameters", new RequestParameters.Builder()
                                .downloadAppConfirmPolicy(2).build())
                        //百度仅在WIFI下缓存视频
                        .setExtraObject("key_baidu_cache_video_only_wifi", true)
                        //广点通视频时长范围
                        .setExtraObject("key_gdt_min_video_duration", 1000)
                        .setExtraObject("key_gdt_max_video_duration", 2000)
                        //广点通下载弹窗
                        .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.NOConfirm)
                        .build())
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadFeedAd(
                adSlot,
                new TTAdNative.FeedAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        Log.d(TAG, "信息流广告 onError , errCode: " + code + ", errMsg: " + message);
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        // Only the first ad is used, and a null or empty list leaves mTTFeedAd as
                        // it was.
                        if (ads != null && ads.size() > 0) {
                            Log.d(TAG, "信息流广告 onFeedAdLoad");
                            mTTFeedAd = ads.get(0);
                            showFeedAd(activity, feedFrameFL);
                        } else {
                            Log.d(TAG, "信息流广告  list is null");
                        }
                    }
                });
    }

    /**
     * 展示feed广告
     */
    private void showFeedAd(Activity activity, FrameLayout feedFrameFL) {
        // Guards against a call made before any ad has loaded.
        if (mTTFeedAd == null) {
            Log.i(TAG, "信息流广告 请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // The dislike callback is given the container so choosing a reason can clear it.
        mTTFeedAd.setDislikeCallback(activity, getDislikeCallback(feedFrameFL));

        MediationNativeManager mediationManager = mTTFeedAd.getMediationManager();
        // An ad without a mediation manager is never shown.
        if (mediationManager != null) {
            //模板广告渲染成功后再加入容器，自渲染广告直接加入容器
            if (mediationManager.isExpress()) {
                // The render listener is set before render() so the success callback that adds the
                // view is received.
                mTTFeedAd.setExpressRenderListener(getExpressAdInteractionListener(feedFrameFL));
                mTTFeedAd.render();
            } else {
                // A null view leaves the container unchanged.
                View feedView = FeedAdUtils.getFeedAdFromFeedInfo(mTTFeedAd, activity, getAdInteractionListener());
                if (feedView != null) {
                    // The view is detached from any former parent first, because addView fails on
                    // a view that already has one.
                    UIUtils.removeFromParent(feedView);
                    feedFrameFL.removeAllViews();
                    feedFrameFL.addView(feedView);
                }
            }
        }
    }

    /**
     * Only onRenderSuccess changes anything; the other callbacks just log.
     */
    private MediationExpressRenderListener getExpressAdInteractionListener(FrameLayout feedFrameFL) {
        return new MediationExpressRenderListener() {
            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d(TAG, "信息流广告 onRenderFail, errCode: " + code + ", errMsg: " + msg);
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "信息流广告 onAdClick");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "信息流广告 onAdShow");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height,
                                        boolean isExpress) {
                // The fill report is posted only here, so only express ads that render are
                // counted; the self-rendered path never posts it.
                HttpUtils.getInstance().adBackPost(feedFrameFL.getContext(), adId, spaceType);
                Log.d(TAG, "信息流广告 onRenderSuccess");
                // Adds the SDK's rendered view, replacing any earlier ad in the container.
                if (mTTFeedAd != null) {
                    UIUtils.removeFromParent(view);
                    feedFrameFL.removeAllViews();
                    feedFrameFL.addView(view);
                }
            }
        };
    }

    /**
     * Used only for self-rendered ads; onAdShow is the one callback that reports anything.
     */
    private TTNativeAd.AdInteractionListener getAdInteractionListener() {
        return new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                Log.d(TAG, "feed click");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                Log.d(TAG, "feed creative click");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                Log.d(TAG, "feed show");
                // These defaults are reported when the ad has no mediation manager or no show eCPM
                // info.
                String slotId = "";
                int sdkType = 0;
                String ecpm = "";
                MediationBaseManager mediationManager = ad.getMediationManager();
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
                // The context comes from the ad's own view, because the container is not passed to
                // this listener.
                HttpUtils.getInstance().adShowPost(ad.getAdView().getContext(), adId, spaceType, slotId, sdkType, ecpm);
            }
        };
    }

    private TTAdDislike.DislikeInteractionCallback getDislikeCallback(FrameLayout feedFrameFL) {
        return new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any chosen reason removes the ad view, but mTTFeedAd still refers to the ad.
                feedFrameFL.removeAllViews();
            }

            @Override
            public void onCancel() {

            }
        };
    }
}
