/*
 * Screen for choosing between gesture and digit password modes, with links to the password editors
 * and the system app-details page. The chosen mode lives in the PasswordUtils singleton, and
 * passwordModel redraws two check icons from it. Because it runs on every resume, changes made in
 * an editor screen show up here on return. The activity registers itself with App when initialised
 * and removes itself when destroyed.
 */
package com.zennolix.jrzfcxs.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennolix.jrzfcxs.App;
import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.leon.base.base.BaseActivity;
import com.leon.base.base.BaseApp;

public class PrivacySettingActivity extends BaseActivity {


    @BindView(R.id.digit_select_iv)
    ImageView digit_select_iv;
    @BindView(R.id.pattern_select_iv)
    ImageView pattern_select_iv;

    @Override
    protected int getViewId() {
        return R.layout.activity_privacy_setting;
    }

    @Override
    protected void initViews() {
        // Paired with removeActivity in onDestroy.
        App.app.addActivity(this);

        ButterKnife.bind(this);
    }

    @Override
    protected void shieldCloseAd() {
        BaseApp.app.finishAdActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();

        passwordModel();
    }

    @OnClick(R.id.back_iv)
    public void backClick() {
        finish();
    }

    @OnClick(R.id.gesture_pwd_layout)
    public void gesturePwdClick() {
        // With no gesture password saved, this opens the editor instead of switching modes, so the
        // mode stays unchanged until a password exists. The icons then refresh in onResume when
        // the user comes back.
        if (TextUtils.isEmpty(PasswordUtils.getInstance().getGesturePassword())) {
            startActivity(EditPwdGestureActivity.class);
        } else {
            PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_GESTURE);
            passwordModel();
        }
    }

    @OnClick(R.id.digit_pwd_layout)
    public void digitPwdClick() {
        if (TextUtils.isEmpty(PasswordUtils.getInstance().getDigitPassword())) {
            startActivity(EditPwdDigitActivity.class);
        } else {
            PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_DIGIT);
            passwordModel();
        }
    }

    @OnClick(R.id.edit_pwd_layout)
    public void editPwdClick() {
        // Edits whichever mode is current. Any stored mode other than gesture opens the digit
        // editor.
        if (PasswordUtils.getInstance().getPasswordModel() == PasswordUtils.MODEL_GESTURE) {
            startActivity(new Intent(this, EditPwdGestureActivity.class));
        } else {
            startActivity(new Intent(this, EditPwdDigitActivity.class));
        }
    }

    @OnClick(R.id.permission_layout)
    public void permissionClick() {
        // Opens the system details page for this app, using a package URI built from
        // getPackageName.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",getPackageName(),null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Each icon shows as selected only when the stored mode equals its own constant. A mode
     * matching neither constant leaves both icons unselected.
     */
    private void passwordModel() {
        digit_select_iv.setImageDrawable(getResources().getDrawable(PasswordUtils.getInstance().getPasswordModel() == PasswordUtils.MODEL_DIGIT
                ? R.mipmap.setting_selected
                : R.mipmap.setting_unselect));

        pattern_select_iv.setImageDrawable(getResources().getDrawable(PasswordUtils.getInstance().getPasswordModel() == PasswordUtils.MODEL_GESTURE
                ? R.mipmap.setting_selected
                : R.mipmap.setting_unselect));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        App.app.removeActivity(this);
    }
}
