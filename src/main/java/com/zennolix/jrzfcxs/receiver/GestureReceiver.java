/*
 * Relays a broadcast to the gesture password check screen by copying the incoming pkg_name extra
 * onto a new Intent and starting that activity.
 */
package com.zennolix.jrzfcxs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zennolix.jrzfcxs.activity.CheckPwdGestureActivity;

/**
 * 启动手势密码校验Activity广播接收
 */
public class GestureReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("gesture_receiver", "广播接收器打开手势密码校验");
        Intent i = new Intent(context, CheckPwdGestureActivity.class);
        // A receiver's context is not an activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("pkg_name", intent.getStringExtra("pkg_name"));
        context.startActivity(i);
    }
}
