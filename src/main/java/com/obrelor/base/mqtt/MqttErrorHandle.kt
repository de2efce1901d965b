package com.obrelor.base.mqtt

import com.obrelor.base.widget.TToast
import com.obrelor.resource.R

/**
 * Tells the user why an MQTT request failed, for requests sent with isNeed = true.
 */
object MqttErrorHandle {
    /**
     * 5002: the router did not answer in time; 5000: its answer was blank or unreadable.
     */
    fun handleErrorMsg(errCode: Int) {
        when (errCode) {
            5002 -> TToast.showToastWarning(R.string.common_network_bad)
            5000 -> TToast.showToastWarning(R.string.common_server_error)
        }
    }
}
