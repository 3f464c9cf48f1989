/*
 * Bottom dialog that only supplies its layout, dialog_cover_digit, to BaseBottomDialog; it binds
 * no views and handles no clicks.
 */
package com.zennolix.jrzfcxs.dialog;

import android.content.Context;

import com.zennolix.jrzfcxs.R;
import com.leon.base.base.BaseBottomDialog;

public class CoverDigitDialog extends BaseBottomDialog {
    public CoverDigitDialog(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_cover_digit;
    }
}
