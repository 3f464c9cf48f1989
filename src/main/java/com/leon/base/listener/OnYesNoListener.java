/*
 * Gets the pressed button from YesNoDialog after it has dismissed itself.
 */
package com.leon.base.listener;

public interface OnYesNoListener {
    void onConfirm();

    void onCancel();
}
