package com.zennolix.jrzfcxs;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.zennolix.jrzfcxs.service.music.MusicPlaybackService;
import com.leon.base.base.BaseApp;
import com.leon.base.utils.SPUtils;

public class App extends BaseApp {

    public static App app;

    @Override
    public void onCreate() {
        // Set before the base setup runs, so anything it starts can already reach App.app.
        app = this;
        super.onCreate();
        // A new process has no lock service running yet; its onCreate sets the flag again.
        SPUtils.getInstance(this).setForgroundServiceRunning(false);
    }

    /**
     * Starts the lock service; its onCreate stores the running flag.
     */
    public void startForegroundService() {
        Intent intent = new Intent(this, MusicPlaybackService.class);
        ContextCompat.startForegroundService(this, intent);
    }
}
