package com.leon.base.dialog;

import android.content.Context;

import com.leon.base.base.BaseCenterDialog;
import com.zennolix.jrzfcxs.R;

/**
 * A spinner shown while something loads; the caller dismisses it.
 */
public class LoadingDialog extends BaseCenterDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_loading;
    }
}
