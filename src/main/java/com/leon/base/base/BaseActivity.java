/*
 * onCreate sets the subclass layout, sets the status bar text colour, registers with EventBus, and
 * then runs initDialogs and initViews in that order. ShieldCloseAdEvent reaches shieldCloseAd on
 * the main thread.
 */
package com.leon.base.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.leon.base.shield.ShieldCloseAdEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero means no layout, so a subclass that builds its views another way skips
        // setContentView.
        if (getViewId() != 0) {
            setContentView(getViewId());
        }
        setStatusBarFont();
        // Registers before initViews, so events posted during setup reach the screen; the
        // @Subscribe method in this class lets EventBus register every subclass.
        EventBus.getDefault().register(this);
        // Dialogs first: initViews may already show one of them.
        initDialogs();
        initViews();
    }

    protected int getViewId() {
        return 0;
    }

    protected void initDialogs() {
    }

    protected void initViews() {
    }

    /**
     * Called when the shield check decides that ads must close.
     */
    protected void shieldCloseAd() {
    }

    /**
     * True gives dark status bar text for light screens.
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    private void setStatusBarFont() {
        View decorView = getWindow().getDecorView();
        // Starts from the current flags and changes only the light status bar bit, so other system
        // UI flags stay as they were.
        int flags = decorView.getSystemUiVisibility();
        if (isStatusBarDarkFont()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shieldCloseAdEvent(ShieldCloseAdEvent event) {
        shieldCloseAd();
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void startActivityResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must stay, or EventBus keeps a reference to the destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
