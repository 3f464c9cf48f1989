// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): ad services are not rebuilt; not the real library.
// init only records the config; getAdManager hands out ad loaders that never find an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static TTAdConfig config;
    private static TTAdManager adManager;

    public static synchronized void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        Log.d("tt_ad_sdk", "init app_id " + adConfig.getAppId() + " , " + context.getPackageName());
    }

    public static synchronized TTAdManager getAdManager() {
        if (adManager == null) {
            adManager = new TTAdManager();
        }
        return adManager;
    }
}
