package com.obrelor.base.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.alibaba.sdk.android.push.PushChannel

/**
 * Push notifications: registering with the push channel (its device id is the push token the cloud is told of)
 * and the system's notification permission of the app.
 */
object NotifyUtils {

    fun interface InitListener {
        fun success(deviceId: String)
    }

    /** Registers with the push channel; the device id is kept as the push token and handed to [listener]. */
    @JvmStatic
    fun setInitListener(listener: InitListener) {
        PushChannel.register(Utils.getApp()) { deviceId ->
            SPUtil.get().savePushToken(deviceId)
            listener.success(deviceId)
        }
    }

    /** Whether the app may show notifications. */
    @JvmStatic
    fun checkUpNotifyPermission(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Opens the system page of the app's notification settings. */
    @JvmStatic
    fun toNotify(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
