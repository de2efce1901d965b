// Stand-in for the push SDK (not served): registering gives this install's push device id, the id the cloud sends
// notifications to. The id is made once per install and kept; registration answers on the main thread.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class PushChannel {

    public interface Callback {
        void onRegistered(String deviceId);
    }

    private PushChannel() {
    }

    public static void register(Context context, Callback callback) {
        SharedPreferences prefs = context.getSharedPreferences("push_channel", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).apply();
        }
        String id = deviceId;
        new Handler(Looper.getMainLooper()).post(() -> callback.onRegistered(id));
    }
}
