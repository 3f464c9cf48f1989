package com.zennolix.jrzfcxs.listener;

public interface OnPermissionListener {
    /**
     * permission_code selects which permission to request.
     */
    void onRequest(int permission_code);
}
