/*
 * Asks the router over MQTT about the cable on its WAN port, and posts one Boolean to mWanLine for
 * each call to getWanLine.
 */
package com.obrelor.wizard.expander

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.WanLine
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * The cable check: true when the router reports a cable on its WAN port (lineup_status 1), else false.
 */
class LineBlockViewModel : BaseViewModel() {

    private val _wanLine = SingleLiveEvent<Boolean>()
    val mWanLine: LiveData<Boolean> = _wanLine

    fun getWanLine() {
        MqttRequestManager.get().getWanLine(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // Only lineup_status 1 gives true. For example, lineup_status 0 posts false, and a
                // missing body gives null, which is not equal to 1, so it also posts false.
                _wanLine.postValue(baseMsg.resp_data?.convert(WanLine::class.java)?.lineup_status == 1)
            }

            override fun onMessageFailed(errCode: Int) {
                // A failed request posts false as well, so observers cannot tell a missing cable
                // from a missing answer.
                _wanLine.postValue(false)
            }
        })
    }
}
