/*
 * Reads the router's timed-reboot settings over MQTT as soon as the view model is created, and
 * saves edited settings. The read posts the converted SysMaintenance to mMaintenanceConfig, and
 * the save posts true or false to mMaintanceSet.
 */
package com.obrelor.router.timereboot

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.SysMaintenance
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * 定时重启: reads the router's timed reboot once when the screen opens and saves the edited one.
 */
class TimeRebootViewModel : BaseViewModel() {
    private val _maintenanceConfig = SingleLiveEvent<SysMaintenance>()
    val mMaintenanceConfig: LiveData<SysMaintenance> = _maintenanceConfig
    private val _maintenanceSet = SingleLiveEvent<Boolean>()
    val mMaintanceSet: LiveData<Boolean> = _maintenanceSet

    /**
     * Reading in init means one read per view model rather than one per resume, so the screen
     * keeps the settings as they were when it opened.
     */
    init {
        getSysMaintenance()
    }

    private fun getSysMaintenance() {
        MqttRequestManager.get().getSysMaintenance(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // A reply without a body and a failed read both post nothing, so observers get no
                // value in either case.
                baseMsg.resp_data?.let { _maintenanceConfig.postValue(it.convert(SysMaintenance::class.java)) }
            }

            override fun onMessageFailed(errCode: Int) {}
        })
    }

    fun setSysMaintenance(body: SysMaintenance) {
        MqttRequestManager.get().setSysMaintenance(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _maintenanceSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                // Only success or failure is posted, and the error code is dropped.
                _maintenanceSet.postValue(false)
            }
        })
    }
}
