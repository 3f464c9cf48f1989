/*
 * Shows a title with confirm and cancel buttons; each button dismisses the dialog and then calls
 * the matching listener method. The title view exists only after show() has run onCreate and init,
 * so setTitle needs show() first.
 */
package com.leon.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.leon.base.base.BaseCenterDialog;
import com.leon.base.listener.OnYesNoListener;
import com.zennolix.jrzfcxs.R;

/**
 * A question with confirm and cancel. Only the two buttons close it.
 */
public class YesNoDialog extends BaseCenterDialog {
    private final OnYesNoListener onYesNoListener;
    private TextView title_tv;

    public YesNoDialog(Context context, OnYesNoListener onYesNoListener) {
        super(context);
        this.onYesNoListener = onYesNoListener;
        // Back and outside taps cannot close it without a listener call, so the caller always
        // hears confirm or cancel.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_yes_no;
    }

    @Override
    protected void init() {
        // Kept as a field because setTitle fills it in after init.
        title_tv = findViewById(R.id.title_tv);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onYesNoListener.onConfirm();
            }
        });
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onYesNoListener.onCancel();
            }
        });
    }

    /**
     * Sets the question. Call after show(), which creates the views.
     */
    public void setTitle(String title) {
        title_tv.setText(title);
    }
}
