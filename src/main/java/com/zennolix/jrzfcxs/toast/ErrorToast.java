/*
 * Shows a centered toast whose custom error layout holds the message in its text view. Both public
 * entry points differ only in the duration they pass to the private builder.
 */
package com.zennolix.jrzfcxs.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolix.jrzfcxs.R;

/**
 * Toast提示工具类
 */
public class ErrorToast {

    /**
     * 显示短时吐司
     */
    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示长时吐司
     */
    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * 显示吐司
     */
    private static void show(Context context, String msg, int duration) {
        // TextUtils.isEmpty covers both null and "", so the toast never shows blank text.
        if (TextUtils.isEmpty(msg)) {
            msg = "吐司消息为空";
        }

        View view = LayoutInflater.from(context).inflate(R.layout.widget_toast_error, null);

        TextView textView = view.findViewById(R.id.toast_tv);
        textView.setText(msg);

        Toast toast = new Toast(context);
        // Centered with zero offsets, unlike the success toast, which sits near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }
}
