package com.leon.base.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the lock lists. The icon is loaded later, and selected marks a locked app.
 */
public class AppLock {
    private String name;
    private String pkg_name;
    private Drawable icon;
    private boolean selected;

    public AppLock(String name, String pkg_name) {
        this.name = name;
        this.pkg_name = pkg_name;
    }

    public String getName() {
        return name;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
