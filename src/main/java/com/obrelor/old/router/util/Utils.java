package com.obrelor.old.router.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obrelor.old.router.service.JobConnectionService;
import com.obrelor.router.network.net.NetWorkUtils;

/**
 * Helpers of the older routers' screens.
 */
public class Utils {

    /**
     * Starts the service that sends the queued requests now, and schedules it as a periodic job
     * so the system brings it back.
     */
    public static void startJobConnectionService(Context context) {
        Class<?> service = NetWorkUtils.getInstence().getJobConnectClass();
        if (service == null) {
            service = JobConnectionService.class;
        }
        JobConnectionService.invoke(new ComponentName(context, service));
        context.startService(new Intent(context, service));
    }
}
