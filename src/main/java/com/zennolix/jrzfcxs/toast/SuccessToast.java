/*
 * Shows a short toast with a fixed success layout and no message text, placed near the bottom of
 * the screen.
 */
package com.zennolix.jrzfcxs.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zennolix.jrzfcxs.R;

/**
 * Toast提示工具类
 */
public class SuccessToast {

    public static void show(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_toast_success, null);

        Toast toast = new Toast(context);
        // The y offset comes from a dimension resource and is truncated to whole pixels by the int
        // cast.
        toast.setGravity(Gravity.BOTTOM, 0, (int) context.getResources().getDimension(R.dimen.dp_40));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
