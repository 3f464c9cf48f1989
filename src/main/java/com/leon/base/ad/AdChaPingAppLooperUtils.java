/*
 * Loads a vertical full-screen video ad for a given slot id with the TTAdSdk and shows it once it
 * is cached. It reports the request, the back (fill) and the show through HttpUtils, and tells a
 * listener when the ad closes or fails to load. showAD stores the id and type, sends the request
 * report and starts the load. The ad-carrying cached callback then stores the ad and calls
 * showInterstitialFullAd, which attaches the interaction listener. mMediaId and spaceType are
 * shared by every report, so a new showAD changes the values that later callbacks send.
 */
package com.leon.base.ad;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.leon.base.listener.OnAdChaPingAppLooperListener;
import com.leon.base.utils.HttpUtils;

public class AdChaPingAppLooperUtils {
    private final String TAG = "app_looper_ad";
    private static AdChaPingAppLooperUtils utils;
    /**
     * Static and replaced on every getInstance call, so only the listener passed last gets the
     * close callbacks.
     */
    private static OnAdChaPingAppLooperListener onAdChaPingAppLooperListener;
    /**
     * Holds the ad from the latest load or cache callback. Nothing resets it after close.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;
    private String mMediaId;
    private int spaceType;

    public static AdChaPingAppLooperUtils getInstance(OnAdChaPingAppLooperListener listener) {
        onAdChaPingAppLooperListener = listener;
        if (utils == null) {
            synchronized (AdChaPingAppLooperUtils.class) {
                utils = new AdChaPingAppLooperUtils();
            }
        }
        return utils;
    }

    public void showAD(Activity activity, String ad_id, int type) {
        mMediaId = ad_id;
        spaceType = type;
        // The request is reported before the load starts, so attempts that later fail are still
        // counted.
        HttpUtils.getInstance().adRequestPost(activity, mMediaId, spaceType);
        loadInterstitialFullAd(activity);
    }

    private void loadInterstitialFullAd(Activity activity) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mMediaId)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Must come before the load call, because loadFullScreenVideoAd takes the freshly built
        // load listener. Both listeners capture this activity for showing and reporting.
        initListeners(activity);
        mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
    }

    private void showInterstitialFullAd(Activity activity) {
        // Returns without showing when no load or cache callback has stored an ad yet.
        if (mTTFullScreenVideoAd == null) {
            Log.d(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // The interaction listener is attached before showing so that onAdShow and onAdClose reach
        // it. The back report is sent right after the show call.
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        mTTFullScreenVideoAd.showFullScreenVideoAd(activity);
        HttpUtils.getInstance().adBackPost(activity, mMediaId, spaceType);
    }

    private void initListeners(Activity activity) {
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError code = " + code + " msg = " + message);
                // A load error is passed to the caller as a close, so the flow continues as if the
                // ad had been dismissed.
                if (onAdChaPingAppLooperListener != null) {
                    onAdChaPingAppLooperListener.onAdClose();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d(TAG, "InterstitialFull onFullScreenVideoLoaded");
                //在此回调中不能调用show方法
                mTTFullScreenVideoAd = ad;
            }

            // The no-argument cached variant only logs. Showing is triggered by the overload that
            // receives the ad.
            @Override
            public void onFullScreenVideoCached() {
                Log.d(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d(TAG, "InterstitialFull onFullScreenVideoCached");
                //在此回调中可以调用show方法
                mTTFullScreenVideoAd = ad;
                showInterstitialFullAd(activity);
            }
        };

        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d("home_ad", "InterstitialFull onAdShow");
                // Reads the shown eCPM details through the mediation manager. If the manager or
                // its eCPM info is null, the report goes out with an empty slot id, type 0 and an
                // empty eCPM.
                MediationBaseManager mediationManager = mTTFullScreenVideoAd.getMediationManager();
                String ecpmLevel = "";
                String slotId = "";
                int showEcpmType = 0;
                if (mediationManager != null) {
                    MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                    if (showEcpm != null) {
                        slotId = showEcpm.getSlotId();
                        showEcpmType = showEcpm.getReqBiddingType();
                        ecpmLevel = showEcpm.getEcpm();
                    }
                }
                HttpUtils.getInstance().adShowPost(activity, mMediaId, spaceType, slotId, showEcpmType, ecpmLevel);
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d(TAG, "InterstitialFull onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                // The mediation resources are released before the caller is told the ad closed.
                if (mTTFullScreenVideoAd != null) {
                    mTTFullScreenVideoAd.getMediationManager().destroy();
                }
                Log.d(TAG, "全局心跳广告关闭");
                if (onAdChaPingAppLooperListener != null) {
                    onAdChaPingAppLooperListener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "InterstitialFull onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "InterstitialFull onSkippedVideo");
            }
        };
    }


}
