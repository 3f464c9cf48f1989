package com.zennolix.jrzfcxs.event;

import android.graphics.drawable.Drawable;

/**
 * Carries an app icon loaded off the main thread and the row it belongs to.
 */
public class LockedAppIconEvent {
    private Drawable icon;
    private int position;

    public LockedAppIconEvent(Drawable icon, int position) {
        this.icon = icon;
        this.position = position;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }
}
