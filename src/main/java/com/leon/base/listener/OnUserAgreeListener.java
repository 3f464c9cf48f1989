/*
 * Gets the user's choice from UserAgreeDialog after it has dismissed itself.
 */
package com.leon.base.listener;

public interface OnUserAgreeListener {
    void onRefuse();

    void onAgreen();
}
