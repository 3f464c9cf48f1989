/*
 * Single no-argument callback for the rate-app action.
 */
package com.zennolix.jrzfcxs.listener;

public interface OnRateAppListener {
    void onRateApp();
}
