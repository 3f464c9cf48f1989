// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): ad services are not rebuilt; not the real library.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public interface CSJSplashAd {

    View getSplashView();

    void setSplashAdListener(SplashAdListener listener);

    MediationBaseManager getMediationManager();

    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd csjSplashAd);

        void onSplashAdClick(CSJSplashAd csjSplashAd);

        void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType);
    }
}
