/*
 * Fetches the device's system time over MQTT and republishes it through one-shot LiveData events,
 * and sends new time settings back. onResume starts a fetch. Each reply or failure then cancels
 * any earlier task and starts a new timeFlow job with 1000, which refetches only while
 * isVisibleUser() holds, so fetching keeps itself going. A set request reports one outcome to both
 * result events and refetches on success.
 */
package com.obrelor.router.system

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.SystemTime
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import kotlinx.coroutines.Job

class SystemTimeViewModel : BaseViewModel() {
    private var mSysTask:Job? = null
    private val _systemTimeConfig = SingleLiveEvent<SystemTime>()
    val mSystemConfig: LiveData<SystemTime> = _systemTimeConfig
    private val _systemTimeSet = SingleLiveEvent<Boolean>()
    val mSystemTimeSet: LiveData<Boolean> = _systemTimeSet
    private val _summerSet = SingleLiveEvent<Boolean>()
    val mSummerSet: LiveData<Boolean> = _summerSet
    override fun onResume() {
        super.onResume()
        getSystemTime()
    }
    private fun loopSystemGet() {
        // Cancelling first means each reply replaces the running job instead of adding another, so
        // mSysTask holds at most one task.
        mSysTask?.cancel()
        mSysTask = viewModelScope.timeFlow(1000) {
            // When the screen is not visible, this tick does nothing.
            if (isVisibleUser()) {
                getSystemTime()
            }
        }
    }
    private fun getSystemTime() {
        MqttRequestManager.get().getSystemTime(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                var temp: SystemTime? = null
                val respData = baseMsg.resp_data
                if (respData != null) {
                    temp = respData.convert(SystemTime::class.java)
                }
                _systemTimeConfig.postValue(temp!!)
                // The reply, not the caller, restarts the loop, so a new fetch is scheduled only
                // after the previous one answers.
                loopSystemGet()
            }

            override fun onMessageFailed(errCode: Int) {
                // A failure also reschedules, so polling continues after errors.
                loopSystemGet()
            }
        })
    }

    fun setSystemTime(systemTime: SystemTime) {
        MqttRequestManager.get().setSystemTime(systemTime, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // Both events get the same value because one request carries both the time and the
                // summer-time settings.
                _systemTimeSet.postValue(true)
                _summerSet.postValue(true)
                // Refetching pushes the applied values to mSystemConfig and restarts the polling
                // loop.
                getSystemTime()
            }

            override fun onMessageFailed(errCode: Int) {
                _systemTimeSet.postValue(false)
                _summerSet.postValue(false)
            }
        })
    }
}
