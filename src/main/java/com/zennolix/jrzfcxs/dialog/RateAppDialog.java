/*
 * Centered dialog offering to rate the app. The rate button calls the listener and then closes the
 * dialog, while cancel just closes it. Unlike the permission dialogs, it leaves the cancel
 * settings to BaseCenterDialog.
 */
package com.zennolix.jrzfcxs.dialog;

import android.content.Context;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.listener.OnRateAppListener;
import com.leon.base.base.BaseCenterDialog;

public class RateAppDialog extends BaseCenterDialog {
    private OnRateAppListener onRateAppListener;

    public RateAppDialog(Context context, OnRateAppListener onRateAppListener) {
        super(context);
        this.onRateAppListener = onRateAppListener;
    }

    @Override
    protected void init() {
        ButterKnife.bind(this);

    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_rate_app;
    }

    @OnClick(R.id.cancel_tv)
    public void cancelClick() {
        dismiss();
    }

    @OnClick(R.id.rate_tv)
    public void rateAppClick() {
        // A null listener is allowed, and the dialog still closes.
        if (onRateAppListener != null) {
            onRateAppListener.onRateApp();
        }
        dismiss();
    }
}
