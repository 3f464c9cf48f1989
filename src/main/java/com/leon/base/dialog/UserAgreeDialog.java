/*
 * Shows the agreement layout centred and reports the user's choice to the listener. Each button
 * dismisses the dialog first, so the listener runs with the dialog already gone.
 */
package com.leon.base.dialog;

import android.content.Context;
import android.view.View;

import com.leon.base.base.BaseCenterDialog;
import com.leon.base.listener.OnUserAgreeListener;
import com.zennolix.jrzfcxs.R;

/**
 * The user agreement and privacy summary shown on first launch. Back and outside touches do
 * nothing: the user has to agree or refuse.
 */
public class UserAgreeDialog extends BaseCenterDialog {
    private final OnUserAgreeListener onUserAgreeListener;

    public UserAgreeDialog(Context context, OnUserAgreeListener onUserAgreeListener) {
        super(context);
        // Must not be null: both buttons call it without a check.
        this.onUserAgreeListener = onUserAgreeListener;
        // Back and outside taps cannot close it, so the dialog always ends through one of the two
        // buttons and one listener call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_user_agree;
    }

    @Override
    protected void init() {
        findViewById(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onUserAgreeListener.onAgreen();
            }
        });
        findViewById(R.id.refuse_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onUserAgreeListener.onRefuse();
            }
        });
    }
}
