// Stand-in for the online-service web SDK's CommonUtils (a vendor service, not rebuilt): the chat page's address
// comes from the system property app.sdk.onlineServiceUrl that a test sets; without it the service is unavailable.
package com.sdk.xmwebviewsdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.sdk.xmwebviewsdk.interf.HttpResponseCallBack;

public final class CommonUtils {
    private CommonUtils() {
    }

    /** Answers on the main thread with the page address, or with onFailUre when none is set. */
    public static void initCloudUrl(int type, String appId, String appSecret, Object extra,
                                    HttpResponseCallBack<String> callBack) {
        String url = System.getProperty("app.sdk.onlineServiceUrl");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (url == null || url.isEmpty()) {
                callBack.onFailUre("online service is not available");
            } else {
                callBack.onSuccess(url);
            }
        });
    }
}
