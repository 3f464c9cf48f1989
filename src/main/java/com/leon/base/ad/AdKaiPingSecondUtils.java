/*
 * Loads a second splash (open-screen) ad with mediation preloading, puts its view into a
 * caller-supplied FrameLayout, and reports request, back (fill) and show through HttpUtils. showAd
 * records the id and type, reports the request, builds a slot sized to the screen, and starts a
 * load with a 3500 ms timeout. Render success puts the ad view into the container and attaches the
 * interaction listener. A load failure, a render failure or a close calls onAdClose on the
 * listener passed last to getInstance. Close and onDestory release the ad through its mediation
 * manager.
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
import com.leon.base.listener.OnAdKaiPingSecondListener;
import com.leon.base.utils.HttpUtils;
import com.leon.base.utils.LogUtil;
import com.leon.base.utils.ScreenUtils;
import com.leon.base.utils.UIUtils;

public class AdKaiPingSecondUtils {
    private final String TAG = "ad_log";
    private static AdKaiPingSecondUtils utils;
    /**
     * Static and replaced on every getInstance call, so callbacks reach whichever caller asked
     * last.
     */
    private static OnAdKaiPingSecondListener onAdKaiPingSecondListener;
    private int spaceType;
    private String adId;
    private CSJSplashAd mCsjSplashAd;
    private TTAdNative.CSJSplashAdListener mCSJSplashAdListener;
    private CSJSplashAd.SplashAdListener mCSJSplashInteractionListener;

    public static AdKaiPingSecondUtils getInstance(OnAdKaiPingSecondListener listener) {
        onAdKaiPingSecondListener = listener;
        if (utils == null) {
            synchronized (AdKaiPingSecondUtils.class) {
                utils = new AdKaiPingSecondUtils();
            }
        }
        return utils;
    }

    /**
     * flAd is captured by the listeners: its context is used for the back and show reports, and
     * its children are replaced when the ad renders.
     */
    public void showAd(Context context, String id, int type, FrameLayout flAd) {
        MediationAdSlot mMediationAdSlot = new MediationAdSlot.Builder()
                .setSplashPreLoad(true)
                .build();
        adId = id;
        spaceType = type;
        HttpUtils.getInstance().adRequestPost(context, adId, spaceType);
        // The requested image size is the screen width by the real screen height, so the splash is
        // asked for at full-screen size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setMediationAdSlot(mMediationAdSlot)
                .setImageAcceptedSize(ScreenUtils.getInstance().getScreenWidth(context), ScreenUtils.getScreenRealHeight(context))
                .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        initListeners(flAd);
        // The third argument is the load timeout in milliseconds. If it runs out, the SDK reports
        // a load failure instead of waiting.
        mTTAdNative.loadSplashAd(adSlot, mCSJSplashAdListener, 3500);
    }

    private void initListeners(FrameLayout container) {
        mCSJSplashAdListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // The back report here is tied to render success, whereas the full-screen ad
                // classes send it after the show call.
                HttpUtils.getInstance().adBackPost(container.getContext(), adId, spaceType);
                LogUtil.getInstance().d(TAG, "二次开屏广告 onSplashRenderSuccess ");
                mCsjSplashAd = csjSplashAd;
                // The interaction listener is attached here because the ad object first becomes
                // available in this callback.
                mCsjSplashAd.setSplashAdListener(mCSJSplashInteractionListener);
                View view = csjSplashAd.getSplashView();
                Log.d("ad_kp", "width " + container.getWidth() + " , height " + container.getHeight());
                // A view that still has a parent cannot be added to another ViewGroup. It is
                // detached first, and the container is then cleared so that only the splash view
                // remains.
                UIUtils.removeFromParent(view);
                container.removeAllViews();
                container.addView(view);
                // The size is read right after addView, before any layout pass, so for a view that
                // has never been laid out it shows 0.
                int adWidth = view.getWidth();
                int adHeight = view.getHeight();
                Log.d("ad_kp", "adWidth " + adWidth + " , adHeight " + adHeight);
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // Load success only logs. The view is taken only after render success.
                LogUtil.getInstance().d(TAG, "二次开屏广告 onSplashLoadSuccess ");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                LogUtil.getInstance().e(TAG, "二次开屏广告 onSplashLoadFail " + csjAdError.getCode() + " , " + csjAdError.getMsg());
                // Load and render failures both reach the caller as a close, so it can move on
                // without an ad.
                if (onAdKaiPingSecondListener != null) {
                    onAdKaiPingSecondListener.onAdClose();
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                LogUtil.getInstance().e(TAG, "二次开屏广告 onSplashRenderFail, errCode: " + csjAdError.getCode() + " , " + csjAdError.getMsg());
                if (onAdKaiPingSecondListener != null) {
                    onAdKaiPingSecondListener.onAdClose();
                }
            }

        };

        mCSJSplashInteractionListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                LogUtil.getInstance().d(TAG, "二次开屏广告 onSplashAdShow ");
                // Uses the ad passed to the callback, not the stored field, to read the shown
                // eCPM. If the manager or its info is null, an empty slot id, type 0 and an empty
                // eCPM are reported.
                MediationBaseManager mediationManager = csjSplashAd.getMediationManager();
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
                HttpUtils.getInstance().adShowPost(container.getContext(), adId, spaceType, slotId, showEcpmType, ecpmLevel);
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                LogUtil.getInstance().d(TAG, "二次开屏广告 onSplashAdClick");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                LogUtil.getInstance().d(TAG, "二次开屏广告 onSplashAdClose ");
                // The stored ad's mediation resources are released before the caller learns the
                // splash closed.
                if (mCsjSplashAd != null) {
                    mCsjSplashAd.getMediationManager().destroy();
                }
                if (onAdKaiPingSecondListener != null) {
                    onAdKaiPingSecondListener.onAdClose();
                }
            }
        };
    }

    /**
     * Lets the host release the current splash ad on teardown. The field is not cleared
     * afterwards.
     */
    public void onDestory() {
        if (mCsjSplashAd != null) {
            mCsjSplashAd.getMediationManager().destroy();
        }
    }
}
