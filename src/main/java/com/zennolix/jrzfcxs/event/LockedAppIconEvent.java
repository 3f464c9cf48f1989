package com.zennolix.jrzfcxs.event;

import android.graphics.drawable.Drawable;

/**
 * Carries an app icon loaded off the main thread, the row it was asked for and that row's app.
 */
public class LockedAppIconEvent {
    private Drawable icon;
    private int position;
    private String pkg_name;

    public LockedAppIconEvent(Drawable icon, int position, String pkg_name) {
        this.icon = icon;
        this.position = position;
        this.pkg_name = pkg_name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }

    public String getPkg_name() {
        return pkg_name;
    }
}
