/*
 * Sends the edit of one parental-control group to the router over MQTT behind a loading dialog,
 * and reports the outcome only through the caller's two callbacks.
 */
package com.obrelor.router.parent

import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.bean.router.mqtt.ParentControlSet
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * Sends the edit of one parental-control group (its online times or websites) over MQTT.
 */
class ParentEditViewModel : BaseViewModel() {

    fun setParentControl(body: ParentControlSet, onSuccess: () -> Unit, onFailed: (Int) -> Unit) {
        showLoadDialog()
        MqttRequestManager.get().setParentControl(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                hideLoadDialog()
                onSuccess.invoke()
            }

            override fun onMessageFailed(errCode: Int) {
                // The dialog is closed on either outcome before the callback runs. The MQTT error
                // code is handed on to onFailed as it arrived.
                hideLoadDialog()
                onFailed.invoke(errCode)
            }
        })
    }
}
