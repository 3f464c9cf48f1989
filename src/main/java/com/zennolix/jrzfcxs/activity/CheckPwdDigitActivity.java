package com.zennolix.jrzfcxs.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.event.HomeAtyBackEvent;
import com.zennolix.jrzfcxs.listener.OnDigitLockViewListener;
import com.zennolix.jrzfcxs.utils.DrawableUtils;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.zennolix.jrzfcxs.utils.VibratorUtils;
import com.zennolix.jrzfcxs.widget.DigitLockView;
import com.leon.base.base.BaseActivity;
import com.leon.base.utils.SPUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks for the digit password before the app named by the "pkg_name" extra is used. The gesture
 * check extends this one and replaces the input view and the password it compares with.
 */
public class CheckPwdDigitActivity extends BaseActivity {

    private ImageView icon_iv;
    private TextView name_tv;
    private DigitLockView digit_lock_view;

    private String pkg_name;

    @Override
    protected int getViewId() {
        return R.layout.activity_check_pwd_digit;
    }

    @Override
    protected void initViews() {
        icon_iv = findViewById(R.id.icon_iv);
        name_tv = findViewById(R.id.name_tv);
        findViewById(R.id.exit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitToHomeScreen();
            }
        });
        initInputView();
        showApp(getIntent());
    }

    /**
     * The lock services start this screen again with SINGLE_TOP / CLEAR_TOP for the app now on
     * top, which lands here instead of in a new instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showApp(intent);
    }

    protected void initInputView() {
        digit_lock_view = findViewById(R.id.digit_lock_view);
        digit_lock_view.setOnDigitLockViewListener(new OnDigitLockViewListener() {
            @Override
            public void onComplete(String password) {
                checkPassword(password);
            }
        });
    }

    protected String getPassword() {
        return PasswordUtils.getInstance().getDigitPassword();
    }

    protected void showErrorStatus() {
        digit_lock_view.onShowErrorStatus(500);
    }

    protected void checkPassword(String input) {
        if (input.equals(getPassword())) {
            // Lets HomeActivity move its task back, so the locked app shows.
            SPUtils.getInstance(this).setLastDateTime(new Date().getTime());
            EventBus.getDefault().post(new HomeAtyBackEvent());
            finish();
        } else {
            showErrorStatus();
            VibratorUtils.getInstance().vibrate();
        }
    }

    private void showApp(Intent intent) {
        pkg_name = intent.getStringExtra("pkg_name");
        Log.d("check_pwd", "pkg_name " + pkg_name);
        // A null icon clears the one shown for a previous package.
        icon_iv.setImageDrawable(DrawableUtils.getInstance().getAppIcon(pkg_name));
        name_tv.setText(getAppName(pkg_name));
    }

    private CharSequence getAppName(String pkg_name) {
        if (TextUtils.isEmpty(pkg_name)) {
            return "";
        }
        try {
            PackageManager packageManager = getPackageManager();
            return packageManager.getApplicationInfo(pkg_name, 0).loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        // Back never reveals the locked app: it goes to the launcher instead.
        exitToHomeScreen();
    }

    private void exitToHomeScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
