/*
 * Foreground service that keeps a low-importance ongoing notification showing the current time,
 * refreshed once per second on the main thread. onCreate creates the channel, takes a partial wake
 * lock and starts the refresh loop. onStartCommand makes the service foreground under the same
 * notification id, so each refresh replaces that notification in place. onDestroy stops the loop,
 * releases the wake lock if it is held, and removes the notification.
 */
package com.zennolix.jrzfcxs.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.activity.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LockService2 extends Service {
    private static final String CHANNEL_ID = "persistent_channel";
    /**
     * startForeground and notify share this id, so each update replaces the foreground
     * notification instead of adding a new one.
     */
    private static final int NOTIFICATION_ID = 1;
    private Handler updateHandler;
    private Runnable updateRunnable;
    /**
     * Acquired in onCreate and released in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
        acquireWakeLock();
        startNotificationUpdates();
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // 获取部分唤醒锁，确保 CPU 不会进入休眠状态
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyApp:NotificationUpdate");
        // acquire() without a timeout keeps the CPU awake until onDestroy releases the lock.
        wakeLock.acquire();
    }

    private void startNotificationUpdates() {
        // Uses the main looper, so refreshes run on the same thread as onDestroy and cannot run
        // concurrently with the cleanup.
        updateHandler = new Handler(Looper.getMainLooper());
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                updateNotification(); // 持续更新通知
                // Re-posting itself creates a loop that lasts until removeCallbacks in onDestroy;
                // each period also includes the time the update takes.
                updateHandler.postDelayed(this, 1000); // 每秒钟更新一次
            }
        };
        updateHandler.post(updateRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start; because NOTIFICATION_ID is reused, only one foreground notification
        // exists.
        startForeground(NOTIFICATION_ID, createNotification());
        return START_STICKY; // 确保服务被杀死后会重新创建
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "持续更新服务",
                    NotificationManager.IMPORTANCE_LOW // 低优先级
            );
            channel.setDescription("持续更新时间显示");
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); // 设置为公开可见
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    private Notification createNotification() {
        Intent notificationIntent = new Intent(this, HomeActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent, and
        // FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("实时时间服务")
                .setContentText("当前时间: " + getCurrentTime())
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent) // 点击通知时跳转
                .setOngoing(true) // 设置为持续通知，用户无法滑动删除
                .setOnlyAlertOnce(true) // 不重复提醒
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 设置在锁屏上可见
                .build();
    }

    /**
     * Rebuilds the notification from createNotification with a fresh time; setOnlyAlertOnce keeps
     * the per-second notify from alerting again.
     */
    private void updateNotification() {
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("实时时间服务")
                .setContentText("当前时间: " + getCurrentTime())
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)) // 点击通知时跳转
                .setOngoing(true) // 持续通知
                .setOnlyAlertOnce(true) // 只提醒一次
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // 在锁屏上可见
                .build();

        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.notify(NOTIFICATION_ID, notification);
    }

    private String getCurrentTime() {
        // Formats as HH:mm:ss in the default locale, e.g. 14:05:09.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release the handler and runnable
        if (updateHandler != null && updateRunnable != null) {
            updateHandler.removeCallbacks(updateRunnable);
        }

        // Release the wake lock
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        // Passing true also removes the notification; the loop was stopped first, so no later
        // update can post it again.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
