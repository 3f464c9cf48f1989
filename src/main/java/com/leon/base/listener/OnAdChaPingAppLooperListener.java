/*
 * Called when the app looper ad closes; the screen then re-arms and finishes.
 */
package com.leon.base.listener;

public interface OnAdChaPingAppLooperListener {
    void onAdClose();
}
