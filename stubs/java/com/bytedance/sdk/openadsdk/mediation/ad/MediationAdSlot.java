// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): ad services are not rebuilt; not the real library.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder-made record of mediation options, with volume defaulting to 1; build copies the extras
 * map, and this stub has no getters, so no option is read back.
 */
public class MediationAdSlot {
    private final boolean splashPreLoad;
    private final boolean muted;
    private final float volume;
    private final boolean bidNotify;
    private final Map<String, Object> extraObjects;

    private MediationAdSlot(Builder builder) {
        splashPreLoad = builder.splashPreLoad;
        muted = builder.muted;
        volume = builder.volume;
        bidNotify = builder.bidNotify;
        extraObjects = new HashMap<>(builder.extraObjects);
    }

    public static class Builder {
        private boolean splashPreLoad;
        private boolean muted;
        private float volume = 1f;
        private boolean bidNotify;
        private final Map<String, Object> extraObjects = new HashMap<>();

        public Builder setSplashPreLoad(boolean splashPreLoad) {
            this.splashPreLoad = splashPreLoad;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            this.volume = volume;
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            this.bidNotify = bidNotify;
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            extraObjects.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot(this);
        }
    }
}
