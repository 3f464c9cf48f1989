/*
 * Starts TTAdSdk with only the given app id, then records in SPUtils that the ad SDK is
 * initialised, so other code can check that flag.
 */
package com.leon.base.ad;

import android.app.Application;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.leon.base.utils.SPUtils;

public class TTAdManagerHolder {

    public static void init(Application app, String appId) {
        Log.d("ad_gromore", "ad sdk init app_id " + appId);
        TTAdSdk.init(app, new TTAdConfig.Builder()
                .appId(appId)
                .build());
        SPUtils.getInstance(app).setAdSDKInit(true);
    }
}
