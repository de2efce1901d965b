/*
 * Sends the speed-test start and progress requests over MQTT. setSpdStart posts 0 or the failure
 * code to mStartStatus. getSpdResult hands each reply to a new SpeedResultMqttListener.
 */
package com.obrelor.router.speed

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.mqtt.SpeedPrepare
import com.obrelor.base.bean.router.mqtt.SpeedResult
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * 测速: starts a test on the router (mStartStatus: 0 started, else the router's error code, 92 a
 * test already running) and asks for its progress (mResultData, mSpeedDisconnect through
 * SpeedResultMqttListener).
 */
class SpeedTestingViewModel : BaseViewModel() {
    private val _startStatus = SingleLiveEvent<Int>()
    val mStartStatus: LiveData<Int> = _startStatus
    /**
     * Unlike _startStatus, this field and _speedDisconnect are public, so code outside this class
     * can post to them; observers read mResultData and mSpeedDisconnect.
     */
    val _resultData = SingleLiveEvent<SpeedResult>()
    val mResultData: LiveData<SpeedResult> = _resultData
    val _speedDisconnect = SingleLiveEvent<Boolean>()
    val mSpeedDisconnect: LiveData<Boolean> = _speedDisconnect

    fun setSpdStart(body: SpeedPrepare) {
        MqttRequestManager.get().setSpdStart(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // Any reply counts as started, and its body is not read.
                _startStatus.postValue(0)
            }

            override fun onMessageFailed(errCode: Int) {
                _startStatus.postValue(errCode)
            }
        })
    }

    fun getSpdResult(body: SpeedResult) {
        // Each request gets its own listener, which holds the body it was sent with and this view
        // model.
        MqttRequestManager.get().getSpdResult(body, SpeedResultMqttListener(body, this))
    }
}
