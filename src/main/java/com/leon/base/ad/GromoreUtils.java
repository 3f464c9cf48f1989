/*
 * Starts the ad SDK and, in the main process only, watches the app move between foreground and
 * background to decide whether to open a full-screen ad activity when the user returns.
 * onBecameBackground stops ShieldUtils detection, records the time and sets isBackground.
 * onBecameForeground restarts detection and checks how much time has passed against an interval
 * stored in SPUtils, along with a chain of stored flags. If every check passes it starts
 * MediationForegroundActivity on the main thread; otherwise it may post a
 * MediationForegroundAdUnShowEvent. isBackground and appBackTime are the state the two callbacks
 * share.
 */
package com.leon.base.ad;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.leon.base.activity.MediationForegroundActivity;
import com.leon.base.event.MediationForegroundAdUnShowEvent;
import com.leon.base.shield.ShieldUtils;
import com.leon.base.utils.SPUtils;
import com.leon.base.utils.Utils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class GromoreUtils {

    private static GromoreUtils utils;
    /**
     * Set by onBecameBackground and cleared only when the ad activity is started, so the first
     * foreground after launch never shows the ad.
     */
    private boolean isBackground;
    /**
     * Time in epoch milliseconds when the app last went to the background; it stays 0 until then.
     */
    private long appBackTime;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static GromoreUtils getInstance() {
        if (utils == null) {
            synchronized (GromoreUtils.class) {
                utils = new GromoreUtils();
            }
        }
        return utils;
    }

    /**
     * 初始化Gromore
     */
    public void initGromore(final Application app, String appId) {
        // The SDK is set up before the listener that may open an ad activity is registered.
        TTAdManagerHolder.init(app, appId);
        // 全局监听app进入前后台
        initAppStatusListener(app);
    }

    /**
     * 全局监听当前APP处于前后台
     */
    public void initAppStatusListener(final Application app) {
        String packageName = app.getPackageName();

        // When the current process name differs from the package name, no listener is registered.
        final String processName = Utils.getInstance().getProcessName(app, android.os.Process.myPid());
        // 只在主进程中监听
        if (!TextUtils.equals(processName, packageName))
            return;
        ForegroundCallbacks.init(app)
                .addListener(new ForegroundCallbacks.Listener() {
                    @Override
                    public void onBecameForeground() {
                        // 开启检测与截屏监听
                        ShieldUtils.getInstance().startDetection(app);
                        ShieldUtils.getInstance().screenShotDetect(app);
                        // Set true here and false in onBecameBackground, so it tracks whether the
                        // app is visible.
                        SPUtils.getInstance(app).setShowAppLooperAd(true);

                        // 判断一下是否可以展示后台开屏广告，先判断时间，然后其他的
                        boolean isTime;
                        // The stored interval is in seconds; with 30 it becomes 30000 ms, so
                        // returning after 45000 ms gives true and after 20000 ms gives false.
                        if (new Date().getTime() - appBackTime > SPUtils.getInstance(app).getBackgroundAdTime() * 1000) {
                            isTime = true;
                        } else {
                            isTime = false;
                        }
                        Log.d("foreground_ad", "后台开屏广告间隔时间 " + SPUtils.getInstance(app).getBackgroundAdTime());
                        Log.e("foreground_ad", "!SPUtils.getInstance(app).getPayBackground() " + !SPUtils.getInstance(app).getPayBackground());
                        Log.e("foreground_ad", "SPUtils.getInstance(app).getSplashFinish() " + SPUtils.getInstance(app).getSplashFinish());
                        Log.e("foreground_ad", "!SPUtils.getInstance(app).getPermissionToBack() " + !SPUtils.getInstance(app).getPermissionToBack());
                        Log.e("foreground_ad", "SPUtils.getInstance(app).getBackgroundAdShow() " + SPUtils.getInstance(app).getBackgroundAdShow());
                        Log.e("foreground_ad", "isBackground " + isBackground);
                        Log.e("foreground_ad", "isTime " + isTime);
                        // Every condition must hold: no payment backgrounding, no shield close
                        // flag, splash finished, not backgrounded for a permission, background ad
                        // enabled, market comment not made, a real background visit, and the
                        // interval passed.
                        boolean isShowAd = !SPUtils.getInstance(app).getPayBackground() && !ShieldUtils.getInstance().getShieldCloseAd() && SPUtils.getInstance(app).getSplashFinish() && !ShieldUtils.getInstance().getShieldCloseAd() &&
                                !SPUtils.getInstance(app).getPermissionToBack() && SPUtils.getInstance(app).getBackgroundAdShow() && !SPUtils.getInstance(app).getMarketCommented() && isBackground && isTime;

                        Log.d("foreground_ad", "isShowAd " + isShowAd);
                        if (isShowAd) {
                            Log.d("foreground_ad", "app退至后台展示广告");
                            // Posted to the main looper so the activity is started on the main
                            // thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // 满足展示条件，启动后台开屏广告界面
                                    Log.d("foreground_ad", "打开后台开屏界面");
                                    Intent intent = new Intent(app, MediationForegroundActivity.class);
                                    // NEW_TASK is required because the activity is started from
                                    // the Application context, not from an activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    app.startActivity(intent);
                                }
                            });
                            // Cleared so the next foreground cannot show the ad again without a
                            // new trip to the background.
                            isBackground = false;
                        } else {
                            // When the ad is not opened after a real background visit, this event
                            // is posted unless a market comment was made or the shield close flag
                            // is on; isBackground stays true either way.
                            if (isBackground && !SPUtils.getInstance(app).getMarketCommented()) {
                                if (!ShieldUtils.getInstance().getShieldCloseAd()) {
                                    EventBus.getDefault().post(new MediationForegroundAdUnShowEvent());
                                    isBackground = true;
                                }
                            }
                        }
                    }

                    @Override
                    public void onBecameBackground() {
                        //取消屏幕监听
                        ShieldUtils.getInstance().stopScreenShotDetect();
                        ShieldUtils.getInstance().stopDetection();
                        SPUtils.getInstance(app).setShowAppLooperAd(false);
                        // Both values are read by the next onBecameForeground to decide whether
                        // the interval has passed.
                        isBackground = true;
                        appBackTime = new Date().getTime();
                    }
                });
    }
}
