/*
 * Runs the two-entry flow of AddPwdDigitActivity with a gesture view. The inherited initViews
 * calls the overridden initInputView, and each finished gesture goes to the inherited onInput.
 * Once both drawings match, savePassword stores the gesture and switches the password model, and
 * afterSaved closes the screen.
 */
package com.zennolix.jrzfcxs.activity;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

/**
 * Sets a new gesture password (drawn twice), makes gesture the password model and returns.
 */
public class EditPwdGestureActivity extends AddPwdDigitActivity {

    @Override
    protected int getViewId() {
        // The layout must still hold prompt_tv and back_iv, because the inherited initViews looks
        // both of them up.
        return R.layout.activity_edit_pwd_gesture;
    }

    @Override
    protected void initInputView() {
        GestureLockView gesture_lock_view = findViewById(R.id.gesture_lock_view);
        gesture_lock_view.setGestureLockListener(new OnGestureLockListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(String progress) {

            }

            @Override
            public void onComplete(String result) {
                onInput(result);
            }
        });
    }

    @Override
    protected String getFirstPrompt() {
        return "请绘制手势密码";
    }

    @Override
    protected String getSecondPrompt() {
        return "请再次绘制手势密码";
    }

    @Override
    protected void savePassword(String password) {
        PasswordUtils.getInstance().setGesturePassword(password);
        PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_GESTURE);
    }

    @Override
    protected void afterSaved() {
        // Closing returns to the caller instead of opening HomeActivity as the first-time setup
        // does.
        finish();
    }
}
