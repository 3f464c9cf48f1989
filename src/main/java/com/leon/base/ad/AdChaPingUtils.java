/*
 * Loads a vertical full-screen video ad through the TTAdSdk mediation layer, shows it once it is
 * cached, and reports request, back (fill) and show through HttpUtils. showAD records the slot id
 * and type, reports the request and builds the slot. loadInterstitialFullAd rebuilds both
 * listeners and starts the load. The ad-carrying cached callback stores the ad and shows it with
 * the interaction listener attached. No caller listener exists: load errors are only logged, and
 * closing only releases the ad. destoryAd lets the host release the current ad itself.
 */
package com.leon.base.ad;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.leon.base.utils.HttpUtils;

public class AdChaPingUtils {
    private final String TAG = "ad_log";
    private static AdChaPingUtils utils;
    /**
     * Holds the ad from the latest load or cache callback. It is not cleared on close or by
     * destoryAd.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;
    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;
    private String mMediaId;
    private int spaceType;

    public static AdChaPingUtils getInstance() {
        if (utils == null) {
            synchronized (AdChaPingUtils.class) {
                utils = new AdChaPingUtils();
            }
        }
        return utils;
    }

    public void showAD(Activity activity, String ad_id, int type) {
        mMediaId = ad_id;
        spaceType = type;
        // Reported before loading, so a failed load still counts as a request.
        HttpUtils.getInstance().adRequestPost(activity, mMediaId, spaceType);
        loadInterstitialFullAd(activity);
    }

    private void loadInterstitialFullAd(Activity activity) {
        // Unlike AdChaPingAppLooperUtils, this slot also carries mediation settings: muted
        // playback, volume 0.7 and bid notification.
        AdSlot adSlot =new AdSlot.Builder()
                .setCodeId(mMediaId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Rebuilds both listeners first, because the load call below takes the new load listener.
        // They capture this activity for showing and reporting.
        initListeners(activity);
        mTTAdNative.loadFullScreenVideoAd(adSlot, mFullScreenVideoListener);
    }

    private void showInterstitialFullAd(Activity activity) {
        // Returns without showing when no callback has stored an ad yet.
        if (mTTFullScreenVideoAd == null) {
            Log.d(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // The interaction listener must be set before showing to receive the show and close
        // events. The back report follows the show call.
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        mTTFullScreenVideoAd.showFullScreenVideoAd(activity);
        HttpUtils.getInstance().adBackPost(activity, mMediaId, spaceType);
    }

    private void initListeners(Activity activity) {
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Logs the slot id and the package name with the error. Nothing else happens, so
                // the caller gets no signal that the ad failed.
                Log.e(TAG, "插屏广告 onError code = " + code + " msg = " + message + " , ad_id: " + mMediaId + " , packageName " + activity.getPackageName());
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d(TAG, "插屏广告 InterstitialFull onFullScreenVideoLoaded");
                //在此回调中不能调用show方法
                mTTFullScreenVideoAd = ad;
            }

            // The no-argument cached variant only logs. Showing is triggered by the overload that
            // carries the ad.
            @Override
            public void onFullScreenVideoCached() {
                Log.d(TAG, "插屏广告 InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d(TAG, "插屏广告 InterstitialFull onFullScreenVideoCached");
                //在此回调中可以调用show方法
                mTTFullScreenVideoAd = ad;
                showInterstitialFullAd(activity);
            }
        };

        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, "插屏广告 InterstitialFull onAdShow");
                // Collects the shown eCPM details. If the mediation manager or its eCPM info is
                // null, an empty slot id, type 0 and an empty eCPM are reported.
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
                Log.d(TAG, "插屏广告 InterstitialFull onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                // Closing only releases the mediation resources. No caller is notified.
                Log.d(TAG, "首页插图广告关闭");
                if (mTTFullScreenVideoAd != null) {
                    mTTFullScreenVideoAd.getMediationManager().destroy();
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "插屏广告 InterstitialFull onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "插屏广告 InterstitialFull onSkippedVideo");
            }
        };
    }

    /**
     * Lets the host release the current ad, for example on teardown. Because the field stays set,
     * a call after onAdClose calls destroy on the same mediation manager again.
     */
    public void destoryAd() {
        if (mTTFullScreenVideoAd != null) {
            mTTFullScreenVideoAd.getMediationManager().destroy();
        }
    }

}
