/*
 * Called when the background ad ends, so the showing screen can finish.
 */
package com.leon.base.listener;

public interface OnAdKaiPingSecondListener {
    void onAdClose();
}
