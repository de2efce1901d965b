package com.obrelor.router.network.net;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The older routers' screens that are open, oldest first.
 */
public class ActivityStackManager {
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The newest open screen, null when none.
     */
    public static synchronized Activity getTheLastActvity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes the newest open screen.
     */
    public static synchronized void finish() {
        Activity last = getTheLastActvity();
        if (last != null) {
            last.finish();
            activities.remove(last);
        }
    }

    /**
     * Finishes every open screen.
     */
    public static synchronized void clean() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
