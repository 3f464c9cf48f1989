/*
 * Vibrates the device once for 300 ms, using the one-shot effect API on Android O and newer and
 * the plain millisecond call below that. The vibrator service is fetched on first use and then
 * kept in the instance.
 */
package com.zennolix.jrzfcxs.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.zennolix.jrzfcxs.App;

public class VibratorUtils {

    private static VibratorUtils utils;
    private Vibrator vibrator;

    public static VibratorUtils getInstance() {
        if (utils == null) {
            synchronized (VibratorUtils.class) {
                utils = new VibratorUtils();
            }
        }
        return utils;
    }

    public void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) App.app.getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(300);
        }
    }
}
