package com.zennolix.jrzfcxs.listener;

public interface OnPermissionListener {
    /**
     * permission_group selects which group of permissions to request.
     */
    void onRequest(int permission_group);
}
