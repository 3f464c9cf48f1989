/*
 * Callback that mirrors an Activity's result and permission-result hooks, so another object can
 * receive both.
 */
package com.zennolix.jrzfcxs.listener;

import android.content.Intent;

public interface OnCheckPermissionListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
