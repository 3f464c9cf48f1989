/*
 * Single no-argument callback; the implementer decides what the permission check does.
 */
package com.zennolix.jrzfcxs.listener;

public interface OnPermissionCheckListener{
    void onPermissionCheck();
}
