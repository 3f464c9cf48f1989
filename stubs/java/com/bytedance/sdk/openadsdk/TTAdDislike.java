// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): ad services are not rebuilt; not the real library.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
