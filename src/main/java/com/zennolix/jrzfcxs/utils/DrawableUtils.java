/*
 * Looks up an installed app's icon by package name. The lookup either runs synchronously and
 * returns the icon, or runs on a shared thread pool and posts the icon as an event bus event. Each
 * lookup lists all installed applications through the App's package manager and stops at the first
 * package whose name matches. The two async methods differ only in the event they post: the
 * unlocked one carries the icon and position, while the locked one also carries the package name,
 * so a subscriber can tie the icon back to a row.
 */
package com.zennolix.jrzfcxs.utils;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.zennolix.jrzfcxs.App;
import com.zennolix.jrzfcxs.event.LockedAppIconEvent;
import com.zennolix.jrzfcxs.event.UnLockAppIconEvent;
import com.leon.base.utils.ThreadPoolUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DrawableUtils {

    private static DrawableUtils utils;

    public static DrawableUtils getInstance() {
        if (utils == null) {
            synchronized (DrawableUtils.class) {
                utils = new DrawableUtils();
            }
        }
        return utils;
    }


    /**
     * Returns null when no installed app has the given name, or when listing or loading throws,
     * because the exception is only printed.
     */
    public Drawable getAppIcon(String pkg_name) {
        Drawable icon = null;
        try {
            List<ApplicationInfo> mApplicationInfos = App.app.getPackageManager().getInstalledApplications(0);
            if (mApplicationInfos != null) {
                for (ApplicationInfo target : mApplicationInfos) {
                    // The match is exact and case-sensitive; a null pkg_name never matches.
                    if (target.packageName.equals(pkg_name)) {
                        icon = target.loadIcon(App.app.getPackageManager());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }



    public void getUnLockAppIcon(String pkg_name, int position) {
        // The scan and icon load run off the caller's thread. Nothing is posted when no package
        // matches or when an exception occurs, so that position then receives no event.
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ApplicationInfo> mApplicationInfos = App.app.getPackageManager().getInstalledApplications(0);
                    if (mApplicationInfos != null) {
                        for (ApplicationInfo target : mApplicationInfos) {
                            if (target.packageName.equals(pkg_name)) {
                                Drawable icon = target.loadIcon(App.app.getPackageManager());
                                // Posted from the pool thread, so subscribers using the default
                                // posting mode run off the main thread.
                                EventBus.getDefault().post(new UnLockAppIconEvent(icon, position));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void getLockedAppIcon(String pkg_name, int position) {
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ApplicationInfo> mApplicationInfos = App.app.getPackageManager().getInstalledApplications(0);
                    if (mApplicationInfos != null) {
                        for (ApplicationInfo target : mApplicationInfos) {
                            if (target.packageName.equals(pkg_name)) {
                                Drawable icon = target.loadIcon(App.app.getPackageManager());
                                EventBus.getDefault().post(new LockedAppIconEvent(icon, position, pkg_name));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
