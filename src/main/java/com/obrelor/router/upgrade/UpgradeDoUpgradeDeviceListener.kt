package com.obrelor.router.upgrade

import com.elvishew.xlog.XLog
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener

/**
 * Reply of the upgrade command. The router reboots into the new firmware, so its reply is only
 * logged: the upgrade screen follows the result by querying the firmware versions.
 */
class UpgradeDoUpgradeDeviceListener : IMqttMsgListener {
    override fun onMessageReceived(baseMsg: BaseMessage) {
        XLog.d("upgrade started")
    }

    override fun onMessageFailed(errCode: Int) {
        XLog.d("upgrade reply: $errCode")
    }
}
