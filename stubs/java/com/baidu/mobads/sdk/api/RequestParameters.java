// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk): ad services are not rebuilt; not the real library.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    private final int downloadAppConfirmPolicy;

    private RequestParameters(Builder builder) {
        downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
    }

    public static class Builder {
        private int downloadAppConfirmPolicy;

        public Builder downloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
