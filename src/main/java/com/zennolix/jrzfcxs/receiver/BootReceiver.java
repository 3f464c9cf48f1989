/*
 * Broadcast receiver that only logs device state changes. Unlock, screen on, screen off and
 * shutdown each write one debug line, and every other action, boot completed included, does
 * nothing.
 */
package com.zennolix.jrzfcxs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 系统广播接收器
 */
public class BootReceiver extends BroadcastReceiver {

    private final String TAG = "boot_receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        //系统启动完成
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){

        }
        // A switch on a string compares by value, so each case matches only the exact Intent
        // action constant.
        switch (intent.getAction()){
            case Intent.ACTION_USER_PRESENT:    //手机解锁
                Log.d(TAG, "手机解锁");
                break;
            case Intent.ACTION_SCREEN_ON:   //亮屏
                Log.d(TAG, "亮屏");
                break;
            case Intent.ACTION_SCREEN_OFF:  //息屏
                Log.d(TAG, "息屏");
                break;
            case Intent.ACTION_SHUTDOWN:    //关机
                //关机
                Log.d(TAG, "手机关机了");
                break;
            default:
                break;
        }
    }
}
