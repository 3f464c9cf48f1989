/*
 * Bottom prompt with two buttons. The left one records setRecentTaskLockPromptRefuse(true) through
 * SPUtils before closing the dialog. The right one closes it without saving anything.
 */
package com.zennolix.jrzfcxs.dialog;

import android.content.Context;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennolix.jrzfcxs.R;
import com.leon.base.base.BaseBottomDialog;
import com.leon.base.utils.SPUtils;

public class RecentTaskLockPromptDialog extends BaseBottomDialog {
    public RecentTaskLockPromptDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        ButterKnife.bind(this);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_recent_task_lock_prompt;
    }

    @OnClick(R.id.left_btn)
    public void leftBtnClick() {
        // This runs on every left tap, and repeated taps store the same true value.
        SPUtils.getInstance(getContext()).setRecentTaskLockPromptRefuse(true);
        dismiss();
    }

    @OnClick(R.id.right_btn)
    public void rightBtnClick() {
        // Leaves the stored refusal flag unchanged.
        dismiss();
    }
}
