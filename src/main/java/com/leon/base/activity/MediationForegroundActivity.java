package com.leon.base.activity;

import android.widget.FrameLayout;

import com.leon.base.ad.AdKaiPingSecondUtils;
import com.leon.base.base.BaseActivity;
import com.leon.base.base.BaseApp;
import com.leon.base.listener.OnAdKaiPingSecondListener;
import com.leon.base.utils.SPUtils;
import com.zennolix.jrzfcxs.R;

/**
 * Opened when the app comes back from the background: shows the background splash ad in a
 * full-screen container and closes when the ad ends.
 */
public class MediationForegroundActivity extends BaseActivity {

    @Override
    protected int getViewId() {
        return R.layout.activity_mediation_foreground;
    }

    @Override
    protected void initViews() {
        BaseApp.app.addActivity(this);
        FrameLayout container = findViewById(R.id.foreground_ad_layout);
        AdKaiPingSecondUtils.getInstance(new OnAdKaiPingSecondListener() {
            @Override
            public void onAdClose() {
                finish();
            }
        }).showAd(this, SPUtils.getInstance(this).getBackgroundAd(), SPUtils.getInstance(this).getBackgroundAdSpaceType(), container);
    }

    @Override
    protected void onDestroy() {
        BaseApp.app.removeActivity(this);
        super.onDestroy();
    }
}
