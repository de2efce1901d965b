package com.obrelor.old.router.db;

import com.obrelor.router.network.net.util.LogUtil;

/**
 * The older routers' usage events: the screens record which module a user opened.
 */
public class EventConstant {
    public static void recordCustomEvent(String event) {
        LogUtil.d("Event", event);
    }
}
