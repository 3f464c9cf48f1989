package com.leon.base.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.leon.base.ad.AdKaiPingUtils;
import com.leon.base.ad.GromoreUtils;
import com.leon.base.event.SplashAdCloseEvent;
import com.leon.base.listener.OnHttpListener;
import com.leon.base.shield.ShieldUtils;
import com.leon.base.utils.HttpUtils;
import com.leon.base.utils.SPUtils;
import com.leon.base.widget.SplashProgressBarView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fetches the ad config, starts the ad SDK with it and either shows the splash ad or waits for
 * the progress bar, then hands over to goHome once.
 */
public abstract class BaseSplashActivity extends BaseActivity {
    private final String TAG = "splash_aty";

    /**
     * The SDK is started once per process, even when the splash screen opens again.
     */
    private static boolean isSdkInit;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable goHomeRunnable = new Runnable() {
        @Override
        public void run() {
            toHome();
        }
    };

    private boolean isGoHome;
    private boolean isAdShowing;

    protected abstract void goHome();

    protected void splashInit(final BaseApp app, final FrameLayout adLayout, String appName) {
        Log.d(TAG, "splashInit " + appName);
        // Without an ad the hand-over follows the progress bar.
        handler.postDelayed(goHomeRunnable, SplashProgressBarView.DURATION);

        HttpUtils.getInstance().adConfig(this, new OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK starts with the app id that the config has just stored.
                        if (!isSdkInit) {
                            isSdkInit = true;
                            GromoreUtils.getInstance().initGromore(app, SPUtils.getInstance(app).getGromoreAppId());
                        }
                        showSplashAd(adLayout);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, "adConfig " + throwable);
            }
        });
    }

    /**
     * Runs on the main thread once the ad config is stored.
     */
    private void showSplashAd(FrameLayout adLayout) {
        if (isGoHome || isAdShowing || isFinishing()) {
            return;
        }
        SPUtils sp = SPUtils.getInstance(this);
        if (sp.getSplashAdShow() && !ShieldUtils.getInstance().getShieldCloseAd() && !sp.getMarketCommented()) {
            // The ad decides when to leave: every ending path posts SplashAdCloseEvent.
            handler.removeCallbacks(goHomeRunnable);
            isAdShowing = true;
            adLayout.setVisibility(View.VISIBLE);
            AdKaiPingUtils.getInstance().showAd(this, sp.getSplashAdId(), sp.getSplashAdSpaceType(), adLayout);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void splashAdCloseEvent(SplashAdCloseEvent event) {
        if (isAdShowing) {
            toHome();
        }
    }

    private void toHome() {
        if (isGoHome) {
            return;
        }
        isGoHome = true;
        handler.removeCallbacks(goHomeRunnable);
        SPUtils.getInstance(this).setSplashFinish(true);
        goHome();
    }

    /**
     * Cancels the pending hand-over and the ad, so that splashInit can run again.
     */
    protected void clearSplashInit() {
        handler.removeCallbacksAndMessages(null);
        AdKaiPingUtils.getInstance().onDestory();
        isAdShowing = false;
        isGoHome = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
