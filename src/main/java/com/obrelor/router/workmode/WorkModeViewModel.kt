/*
 * Fetches and sets the repeat (work) mode over MQTT and reports the results to the activity
 * through three LiveData streams. Each time onResume runs it requests the current mode and the WAN
 * line status. setWorkMode sends a new mode and posts either that mode or -1. Callbacks use
 * postValue, so they may come from any thread, and only the latest value before the main thread
 * runs is delivered.
 */
package com.obrelor.router.workmode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.RepeatMode
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.WanLine
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

class WorkModeViewModel : BaseViewModel() {

    private val _wanLine = MutableLiveData<Boolean>()
    val mWanLine: LiveData<Boolean> = _wanLine

    private val _modeInfo = MutableLiveData<Int>()
    val mModeInfo: LiveData<Int> = _modeInfo

    private val _modeSet = MutableLiveData<Int>()
    val mModeSet: LiveData<Int> = _modeSet

    override fun onResume() {
        super.onResume()
        getWorkMode()
        getWanLine()
    }

    private fun getWanLine() {
        MqttRequestManager.get().getWanLine(object:IMqttMsgListener{
            override fun onMessageReceived(baseMsg: BaseMessage) {
                var body = baseMsg.resp_data?.convert(WanLine::class.java) as WanLine
                // Only a lineup_status of 1 counts as connected; a failed request also reports
                // false.
                _wanLine.postValue(body.lineup_status == 1)
            }

            override fun onMessageFailed(errCode: Int) {
                _wanLine.postValue(false)
            }
        })
    }


    private fun getWorkMode() {
        MqttRequestManager.get().getRepeatMode(object  : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                var body = baseMsg.resp_data?.convert(RepeatMode::class.java) as RepeatMode
                _modeInfo.postValue(body.mode)
            }

            // A failure posts nothing, so the activity keeps showing the mode it already had.
            override fun onMessageFailed(errCode: Int) {

            }
        })
    }


    fun setWorkMode(body: RepeatModeConfig) {
        MqttRequestManager.get().setRepeatMode(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // Success echoes the requested mode rather than a value from the reply; the
                // activity uses it to decide whether to offer a reboot.
                _modeSet.postValue(body.mode)
            }

            override fun onMessageFailed(errCode: Int) {
                _modeSet.postValue(-1)
            }
        })
    }

}
