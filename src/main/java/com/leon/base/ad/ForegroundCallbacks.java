package com.leon.base.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners when the app comes to the foreground (started activities go from 0 to 1)
 * and when it goes to the background (from 1 to 0).
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    private static ForegroundCallbacks instance;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    // The started activities themselves, not a count: one started before init (the splash, when
    // the agreement comes first) must not count when it stops.
    private final Set<Activity> started = new HashSet<>();

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public static ForegroundCallbacks init(Application app) {
        if (instance == null) {
            synchronized (ForegroundCallbacks.class) {
                if (instance == null) {
                    instance = new ForegroundCallbacks();
                    app.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started.add(activity) && started.size() == 1) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started.remove(activity) && started.isEmpty()) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
