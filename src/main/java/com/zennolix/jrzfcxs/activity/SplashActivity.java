/*
 * Splash screen that holds startup until the user has accepted the agreement, then starts splash
 * loading into the ad container together with a progress bar. initViews binds the views and checks
 * a stored agreement flag. On a first run it shows the dialog; on later runs it starts at once.
 * Accepting stores the flag, so the dialog appears only until the user first agrees. goHome picks
 * the next screen from the password model. The activity is added to App's activity list in
 * initViews and removed in onDestroy.
 */
package com.zennolix.jrzfcxs.activity;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.jrzfcxs.App;
import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.leon.base.base.BaseApp;
import com.leon.base.base.BaseSplashActivity;
import com.leon.base.dialog.UserAgreeDialog;
import com.leon.base.listener.OnUserAgreeListener;
import com.leon.base.utils.SPUtils;
import com.leon.base.widget.SplashProgressBarView;

public class SplashActivity extends BaseSplashActivity {
    @BindView(R.id.splash_pb_view)
    SplashProgressBarView splash_pb_view;
    @BindView(R.id.ad_layout)
    FrameLayout ad_layout;
    private UserAgreeDialog userAgreeDialog;

    @Override
    protected int getViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initDialogs() {
        // Refusing closes the splash. Agreeing persists the flag and then does the same start as
        // the else branch of initViews.
        userAgreeDialog = new UserAgreeDialog(this, new OnUserAgreeListener() {
            @Override
            public void onRefuse() {
                finish();
            }

            @Override
            public void onAgreen() {
                SPUtils.getInstance(SplashActivity.this).setUserAgree(true);
                splashInit(App.app, ad_layout, getResources().getString(R.string.app_name));
                splash_pb_view.start();
            }
        });
    }

    @Override
    protected void shieldCloseAd() {
        Log.d("splash_aty", "shieldCloseAd");
        // Earlier splash setup is cleared before it is initialised again, and the ad container is
        // hidden during that restart.
        clearSplashInit();
        if (ad_layout != null) {
            ad_layout.setVisibility(View.GONE);

            splashInit(BaseApp.app, ad_layout, getResources().getString(R.string.app_name));
        }
        if (splash_pb_view != null) {
            splash_pb_view.start();
        }
    }

    @Override
    protected void initViews() {
        App.app.addActivity(this);

        // Must run before the branch below, which reads ad_layout and splash_pb_view.
        ButterKnife.bind(this);

        if (!SPUtils.getInstance(this).getUserAgree()) {
            userAgreeDialog.show();
        } else {
            splashInit(App.app, ad_layout, getResources().getString(R.string.app_name));
            splash_pb_view.start();
        }
    }

    @Override
    protected void goHome() {
        // With no password model set, the user is sent to create a digit password before reaching
        // the home screen.
        if (PasswordUtils.getInstance().getPasswordModel() == PasswordUtils.MODEL_NONE) {
            startActivity(AddPwdDigitActivity.class);
        } else {
            startActivity(HomeActivity.class);
        }
        // Finishing here keeps the splash off the back stack under either destination.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress bar animation, which would otherwise keep running after the screen is
        // gone.
        splash_pb_view.stop();

        App.app.removeActivity(this);
    }
}
