/*
 * Reuses the digit check's flow with a gesture input. The parent's initViews calls the overridden
 * initInputView, and a finished gesture goes to the inherited checkPassword. That method compares
 * the gesture with the stored gesture password through getPassword and calls the overridden
 * showErrorStatus on a mismatch.
 */
package com.zennolix.jrzfcxs.activity;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

/**
 * Gesture variant of the password check for the app named by "pkg_name".
 */
public class CheckPwdGestureActivity extends CheckPwdDigitActivity {

    private GestureLockView gesture_lock_view;

    @Override
    protected int getViewId() {
        return R.layout.activity_check_pwd_gesture;
    }

    @Override
    protected void initInputView() {
        // The digit input view is never looked up here, so the parent's showErrorStatus, which
        // uses it, is overridden as well.
        gesture_lock_view = findViewById(R.id.gesture_lock_view);
        gesture_lock_view.setGestureLockListener(new OnGestureLockListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(String progress) {

            }

            @Override
            public void onComplete(String result) {
                checkPassword(result);
            }
        });
    }

    @Override
    protected String getPassword() {
        return PasswordUtils.getInstance().getGesturePassword();
    }

    @Override
    protected void showErrorStatus() {
        gesture_lock_view.showErrorStatus(500);
    }
}
