/*
 * Centered, non-cancelable confirm dialog that shows caller-supplied text. The confirm button
 * notifies the listener and closes the dialog, while cancel only closes it.
 */
package com.zennolix.jrzfcxs.dialog;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.listener.OnPermissionCheckListener;
import com.leon.base.base.BaseCenterDialog;

public class PermissionCheckDialog extends BaseCenterDialog {
    @BindView(R.id.permission_tv)
    TextView permission_tv;

    private OnPermissionCheckListener onPermissionCheckListener;

    public PermissionCheckDialog(Context context, OnPermissionCheckListener onPermissionCheckListener) {
        super(context);
        this.onPermissionCheckListener = onPermissionCheckListener;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void init() {
        ButterKnife.bind(this);
    }

    public void setPermissionContent(String content) {
        // Skips the update if called before ButterKnife.bind has set the view or after unbind has
        // cleared it, so text passed too early is lost rather than causing a crash.
        if (permission_tv != null) {
            permission_tv.setText(content);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_permission_check;
    }

    @OnClick(R.id.cancel_btn)
    public void cancelClick() {
        dismiss();
    }

    @OnClick(R.id.confirm_btn)
    public void confirmClick() {
        // A null listener is allowed, and the dialog closes either way.
        if (onPermissionCheckListener != null) {
            onPermissionCheckListener.onPermissionCheck();
        }
        dismiss();
    }
}
