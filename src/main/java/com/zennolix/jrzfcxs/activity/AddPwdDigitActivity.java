package com.zennolix.jrzfcxs.activity;

import android.view.View;
import android.widget.TextView;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.listener.OnDigitLockViewListener;
import com.zennolix.jrzfcxs.toast.ErrorToast;
import com.zennolix.jrzfcxs.toast.SuccessToast;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.zennolix.jrzfcxs.widget.DigitLockView;
import com.leon.base.base.BaseActivity;

/**
 * Creates the first password: a digit password entered twice. The edit screens extend this one
 * and replace the input view, the stored password and the step after saving.
 */
public class AddPwdDigitActivity extends BaseActivity {

    protected TextView prompt_tv;

    /**
     * The first entry while waiting for the confirmation; null while on the first step.
     */
    private String firstPassword;

    @Override
    protected int getViewId() {
        return R.layout.activity_add_pwd_digit;
    }

    @Override
    protected void initViews() {
        prompt_tv = findViewById(R.id.prompt_tv);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initInputView();
        startOver();
    }

    /**
     * Hooks the input view up so each complete entry reaches onInput.
     */
    protected void initInputView() {
        DigitLockView digit_lock_view = findViewById(R.id.digit_lock_view);
        digit_lock_view.setOnDigitLockViewListener(new OnDigitLockViewListener() {
            @Override
            public void onComplete(String password) {
                onInput(password);
            }
        });
    }

    protected String getFirstPrompt() {
        return "请设置4位数字密码";
    }

    protected String getSecondPrompt() {
        return "请再次输入4位数字密码";
    }

    protected void savePassword(String password) {
        PasswordUtils.getInstance().setDigitPassword(password);
        PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_DIGIT);
    }

    /**
     * Runs once the password is stored.
     */
    protected void afterSaved() {
        startActivity(HomeActivity.class);
        finish();
    }

    protected void onInput(String password) {
        if (firstPassword == null) {
            firstPassword = password;
            prompt_tv.setText(getSecondPrompt());
        } else if (firstPassword.equals(password)) {
            savePassword(password);
            SuccessToast.show(this);
            afterSaved();
        } else {
            ErrorToast.show(this, "两次密码不一致");
            startOver();
        }
    }

    private void startOver() {
        firstPassword = null;
        prompt_tv.setText(getFirstPrompt());
    }
}
