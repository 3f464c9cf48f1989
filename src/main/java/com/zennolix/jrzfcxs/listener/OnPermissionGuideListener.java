package com.zennolix.jrzfcxs.listener;

/**
 * 权限引导dialog消失监听
 */
public interface OnPermissionGuideListener {
    /**
     * permission_code tells which permission's guide dialog was just dismissed.
     */
    void onDismiss(int permission_code);
}
