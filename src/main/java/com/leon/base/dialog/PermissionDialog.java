package com.leon.base.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.leon.base.base.BaseCenterDialog;
import com.zennolix.jrzfcxs.R;

/**
 * Explains, at the top of the screen, which permission is asked for and why, while the request
 * itself runs below it.
 */
public class PermissionDialog extends BaseCenterDialog {
    private TextView permission_name_tv;
    private TextView permission_desc_tv;

    public PermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_permission;
    }

    @Override
    protected void init() {
        getWindow().setGravity(Gravity.TOP);
        permission_name_tv = findViewById(R.id.permission_name_tv);
        permission_desc_tv = findViewById(R.id.permission_desc_tv);
    }

    /**
     * Call after show(), which creates the views.
     */
    public void setPermission(String name, String desc) {
        permission_name_tv.setText(name);
        permission_desc_tv.setText(desc);
    }
}
