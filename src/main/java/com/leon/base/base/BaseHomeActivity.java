package com.leon.base.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.leon.base.ad.AdAppLooperUtils;
import com.leon.base.ad.AdXinXiLiuUtils;
import com.leon.base.utils.SPUtils;

public class BaseHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the countdown of the ad that comes back while the app is in use.
        AdAppLooperUtils.getInstance(this).appLooperAd();
    }

    /**
     * Shows the home feed ad in adLayout when the ad config enables it and no market comment was
     * rewarded.
     */
    protected void setAdLayout(FrameLayout adLayout) {
        SPUtils sp = SPUtils.getInstance(this);
        if (sp.getHomeFlashAdShow() && !sp.getMarketCommented()) {
            AdXinXiLiuUtils.getInstance().showAd(this, sp.getHomeFlashAdId(), sp.getHomeFlashAdSpaceType(), adLayout);
        }
    }
}
