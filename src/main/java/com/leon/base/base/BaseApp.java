package com.leon.base.base;

import android.app.Activity;
import android.app.Application;

import com.leon.base.activity.AppLooperAdActivity;
import com.leon.base.activity.MediationForegroundActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseApp extends Application {
    public static BaseApp app;

    /**
     * Screens that registered themselves with addActivity and are not destroyed yet.
     */
    private final List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Closes the open ad screens. Iterates over a copy because a finishing screen may remove itself.
     */
    public void finishAdActivity() {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (activity instanceof AppLooperAdActivity || activity instanceof MediationForegroundActivity) {
                activity.finish();
            }
        }
    }
}
