/*
 * Turns two MQTT requests to the router into LiveData booleans for the setup screens. setWorkMode
 * reports whether the repeat-mode config was accepted, and getWanType reports whether the WAN line
 * is up. postValue is used so the listener callbacks can deliver from any thread.
 */
package com.obrelor.router.workmode.expander

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.WanLine
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

class ExpanderConfigViewModel : BaseViewModel() {

    private val _modeSet = SingleLiveEvent<Boolean>()
    val mModeSet: LiveData<Boolean> = _modeSet
    private val _wanLine = MutableLiveData<Boolean>()
    val mWanLine: LiveData<Boolean> = _wanLine

    fun getWanType() {
        MqttRequestManager.get().getWanLine(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val line = baseMsg.resp_data?.convert(WanLine::class.java)
                // The reply must carry resp_data that converts to WanLine; otherwise the non-null
                // assertion throws. Only lineup_status 1 counts as true, so 0 or 2 both give
                // false.
                _wanLine.postValue(line!!.lineup_status == 1)
            }

            override fun onMessageFailed(errCode: Int) {
                _wanLine.postValue(false)
            }

        })
    }

    fun setWorkMode(body: RepeatModeConfig) {
        MqttRequestManager.get().setRepeatMode(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // Any received reply counts as success. The message content is not checked.
                _modeSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _modeSet.postValue(false)
            }
        })
    }

}
