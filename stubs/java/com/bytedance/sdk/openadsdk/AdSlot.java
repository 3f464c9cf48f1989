// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): ad services are not rebuilt; not the real library.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/**
 * Builder-made holder for a request's code id, orientation, accepted image size, ad count (1
 * unless set) and mediation slot; in this stub only the code id can be read back, and no value is
 * checked.
 */
public class AdSlot {
    private final String codeId;
    private final int orientation;
    private final int imgAcceptedWidth;
    private final int imgAcceptedHeight;
    private final int adCount;
    private final MediationAdSlot mediationAdSlot;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        orientation = builder.orientation;
        imgAcceptedWidth = builder.imgAcceptedWidth;
        imgAcceptedHeight = builder.imgAcceptedHeight;
        adCount = builder.adCount;
        mediationAdSlot = builder.mediationAdSlot;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;
        private int orientation;
        private int imgAcceptedWidth;
        private int imgAcceptedHeight;
        private int adCount = 1;
        private MediationAdSlot mediationAdSlot;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imgAcceptedWidth = width;
            imgAcceptedHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            this.mediationAdSlot = mediationAdSlot;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
