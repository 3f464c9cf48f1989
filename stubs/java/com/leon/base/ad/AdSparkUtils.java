// Stand-in for the ad attribution service (an ad service with no named package): it only records,
// in the log, that it was started once; not the real service.
package com.leon.base.ad;

import android.content.Context;
import android.util.Log;

public class AdSparkUtils {

    private static AdSparkUtils utils;
    private boolean started;

    public static AdSparkUtils getInstance() {
        if (utils == null) {
            synchronized (AdSparkUtils.class) {
                utils = new AdSparkUtils();
            }
        }
        return utils;
    }

    public synchronized void initAdSpark(Context context) {
        if (started) {
            return;
        }
        started = true;
        Log.d("ad_spark", "ad spark started " + context.getPackageName());
    }
}
