// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): ad services are not rebuilt; not the real library.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
