/*
 * Opens this app's page in an app store so the user can leave a review, trying the market scheme
 * first and then a web page. It records the start time and a showing flag in SPUtils;
 * HttpUtils.adConfig reads that flag.
 */
package com.leon.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Date;

public class MarketCommentUtils {

    private static final String TAG = "market_comment_utils";

    private static MarketCommentUtils utils;

    public static MarketCommentUtils getInstance() {
        if (utils == null) {
            synchronized (MarketCommentUtils.class) {
                utils = new MarketCommentUtils();
            }
        }
        return utils;
    }

    /**
     * Opens this app's store page for result 1001, or the web page for result 1002 when no store
     * can take it. The start time is what SPUtils.getMarketCommentTime() measures from.
     */
    public void marketComment(Activity activity) {
        // Both values are stored before the launch, so they are set even when neither activity can
        // start.
        SPUtils.getInstance(activity).setMarketCommentTimeStart(new Date().getTime());
        SPUtils.getInstance(activity).setMarketCommentShowing(true);

        String pkg = activity.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.MARKET_URL + pkg));
            // The request code tells onActivityResult which of the two pages came back.
            activity.startActivityForResult(intent, 1001);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no market " + e);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.MARKET_WEB_URL + pkg));
                activity.startActivityForResult(intent, 1002);
            } catch (ActivityNotFoundException e2) {
                Log.e(TAG, "no browser " + e2);
            }
        }
    }
}
