// Stand-in for ARouter (com.alibaba:arouter-api), whose route discovery needs its annotation processor and dex
// scanning: init reads the activities the app's manifest declares and maps each @Route path to its activity.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();
    private static final Map<String, Class<?>> ROUTES = new HashMap<>();
    private static Context context;

    private ARouter() {
    }

    /**
     * Returns the instance even before init has run, where the library's getInstance throws until
     * init is called.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Application application) {
        context = application;
        ROUTES.clear();
        PackageInfo info;
        try {
            info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package not found", e);
            return;
        }
        if (info.activities == null) {
            return;
        }
        for (ActivityInfo activity : info.activities) {
            try {
                Class<?> type = Class.forName(activity.name, false, application.getClassLoader());
                Route route = type.getAnnotation(Route.class);
                if (route != null && Activity.class.isAssignableFrom(type)) {
                    ROUTES.put(route.path(), type);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                Log.w(TAG, "declared activity can't be loaded: " + activity.name);
            }
        }
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Logs the navigation and starts the activity routed at the postcard's path from the application context; an unknown path is logged. */
    public synchronized Object navigation(Postcard postcard) {
        Log.i(TAG, "navigation to " + postcard.getPath() + " " + postcard.getExtras());
        Class<?> target = ROUTES.get(postcard.getPath());
        if (target == null || context == null) {
            Log.w(TAG, "no route for path " + postcard.getPath());
            return null;
        }
        Intent intent = new Intent(context, target)
                .putExtras(postcard.getExtras())
                .addFlags(postcard.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return null;
    }
}
