/*
 * WorkManager worker that, on each run, posts one auto-cancelling notification showing the current
 * time and then reports success. The constructor makes sure its channel exists on Android O and
 * later, so doWork can post immediately.
 */
package com.zennolix.jrzfcxs.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zennolix.jrzfcxs.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotificationUpdateWorker extends Worker {

    private static final String CHANNEL_ID = "worker_channel";

    public NotificationUpdateWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        createNotificationChannel();
    }

    @Override
    public ListenableWorker.Result doWork() {
        // 执行后台任务，例如更新通知内容
        showNotification();
        // Success is returned unconditionally, so WorkManager has no failure result to retry.
        return ListenableWorker.Result.success();
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again with the same values does nothing, so every
            // worker construction can make this call.
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "定时通知",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getApplicationContext().getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    private void showNotification() {
        // 构建并显示通知
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle("定时更新")
                .setContentText("更新时间: " + getCurrentTime())
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .build();

        NotificationManager manager = getApplicationContext().getSystemService(NotificationManager.class);
        // The id is the current time in milliseconds cast to int, so each run posts a separate
        // notification instead of replacing the last one; the truncation can produce negative ids.
        manager.notify((int) System.currentTimeMillis(), notification);
    }

    private String getCurrentTime() {
        // 获取当前时间的字符串表示
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }
}
