/*
 * Centered informational dialog that back presses and outside touches cannot cancel. Its single
 * confirm button, bound in init, only dismisses it.
 */
package com.zennolix.jrzfcxs.dialog;

import android.content.Context;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennolix.jrzfcxs.R;
import com.leon.base.base.BaseCenterDialog;

public class NotifyDialog extends BaseCenterDialog {
    public NotifyDialog(Context context) {
        super(context);
        // Together with setCancelable(false), this leaves the confirm button as the only way to
        // close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_notify;
    }

    @Override
    protected void init() {
        ButterKnife.bind(this);
    }

    @OnClick(R.id.confirm_btn)
    public void confirmClick() {
        dismiss();
    }
}
