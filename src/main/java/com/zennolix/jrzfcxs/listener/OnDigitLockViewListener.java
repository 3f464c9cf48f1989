/*
 * Callback that receives the completed digit password as a string.
 */
package com.zennolix.jrzfcxs.listener;

public interface OnDigitLockViewListener {
    void onComplete(String password);
}
