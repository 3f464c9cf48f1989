/*
 * Shows the app looper ad using the ad id and space type stored in SPUtils. When the ad closes, it
 * asks AdAppLooperUtils to arm the next countdown and then finishes. While the screen is alive it
 * is listed in BaseApp, so BaseApp.finishAdActivity can close it from outside.
 */
package com.leon.base.activity;

import com.leon.base.ad.AdAppLooperUtils;
import com.leon.base.ad.AdChaPingAppLooperUtils;
import com.leon.base.base.BaseActivity;
import com.leon.base.base.BaseApp;
import com.leon.base.listener.OnAdChaPingAppLooperListener;
import com.leon.base.utils.SPUtils;
import com.zennolix.jrzfcxs.R;

/**
 * Opened by the app looper countdown: shows the app looper full-screen ad, then re-arms the
 * countdown and closes.
 */
public class AppLooperAdActivity extends BaseActivity {

    @Override
    protected int getViewId() {
        return R.layout.activity_app_looper_ad;
    }

    @Override
    protected void initViews() {
        BaseApp.app.addActivity(this);
        AdChaPingAppLooperUtils.getInstance(new OnAdChaPingAppLooperListener() {
            @Override
            public void onAdClose() {
                AdAppLooperUtils.getInstance(AppLooperAdActivity.this).appLooperAd();
                finish();
            }
        }).showAD(this, SPUtils.getInstance(this).getAppLooperAdId(), SPUtils.getInstance(this).getAppLooperAdSpaceType());
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in initViews; without it BaseApp keeps a destroyed screen in its
        // list.
        BaseApp.app.removeActivity(this);
        super.onDestroy();
    }
}
