/*
 * Finds out how the router reaches the WAN over MQTT: creating the view model fetches the basic
 * WAN config into mWanBasic, and getWanLine reads the detected line type into mWanType. An
 * unrecognised type or a failed request is retried through a timeFlow job with time 3000, up to
 * maxRetry times. mTypeCnt counts retries for both of these cases, and once it reaches maxRetry,
 * "static" is posted as the fallback. onPause cancels the pending retry job.
 */
package com.obrelor.wizard

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.WanBasicCfg
import com.obrelor.base.bean.router.mqtt.WanBasicDetail
import com.obrelor.base.bean.router.mqtt.WanDetection
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import kotlinx.coroutines.Job

class GuideTypeViewModel : BaseViewModel() {

    private val _wanType = SingleLiveEvent<String>()
    val mWanType: LiveData<String> = _wanType
    private val _wanBasic = SingleLiveEvent<WanBasicDetail>()
    val mWanBasic : LiveData<WanBasicDetail> = _wanBasic
    /**
     * Counts retries for the current detection round and is reset to 0 whenever a result is
     * posted.
     */
    private var mTypeCnt = 0
    private val maxRetry = 3
    private var mTypeTimer: Job? = null

    init {
        getWanBasic()
    }

    override fun onPause() {
        super.onPause()
        mTypeTimer?.cancel()
    }

    private fun delayCheckType() {
        mTypeTimer = viewModelScope.timeFlow(time = 3000) {
            getWanLine()
        }
    }

    fun getWanBasic() {
        MqttRequestManager.get().getWanBasic(object : IMqttMsgListener{
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val data = baseMsg.resp_data
                val obj = data?.convert(WanBasicCfg::class.java)!!
                _wanBasic.postValue(obj.wanBasicCfg)
            }

            override fun onMessageFailed(errCode: Int) {
            }

        })
    }

    fun getWanLine() {
        MqttRequestManager.get().getWanType(object : IMqttMsgListener{
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val data = baseMsg.resp_data?.convert(WanDetection::class.java)!!
                val type = data.wanDetection.detectionType
                // Only these seven type strings are posted as the detected type; anything else,
                // such as an empty string, counts as not yet known.
                if (type != "pppoe2"  && type != "static" && type != "dhcp" && type != "l2tp" && type != "pptp" && type != "pppoe" && type != "disabled") {
                    // Trace: counts 0, 1 and 2 each schedule a retry, so the fourth unknown reply
                    // (count 3) posts "static" and resets the counter.
                    if (mTypeCnt < maxRetry) {
                        delayCheckType()
                        mTypeCnt++
                        return
                    } else {
                        mTypeCnt = 0
                        _wanType.postValue("static")
                        return
                    }
                }
                mTypeCnt = 0
                _wanType.postValue(type)
            }

            // Failures use the same retry budget as unknown types, so a mix of failures and
            // unknown replies counts toward the same limit.
            override fun onMessageFailed(errCode: Int) {
                if (mTypeCnt < maxRetry) {
                    delayCheckType()
                    mTypeCnt++
                } else {
                    mTypeCnt = 0
                    _wanType.postValue("static")
                }
            }
        })
    }

}
