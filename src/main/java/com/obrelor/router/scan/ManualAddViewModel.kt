/*
 * Adds a node by serial number over MQTT, then polls until the router reports a final add status.
 * addFreeNode posts true or false to mAddStatus, and on success calls getAddNodeStatus. While the
 * reply says "adding", getAddNodeStatus schedules itself again through nodeStatusDelay. Otherwise
 * it posts the final status string to mNodeStatus, or "error" if the request fails.
 */
package com.obrelor.router.scan

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.AddNodeStatus
import com.obrelor.base.bean.router.mqtt.SnBody
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import kotlinx.coroutines.Job

class ManualAddViewModel : BaseViewModel() {

    private val _addStatus = SingleLiveEvent<Boolean>()
    val mAddStatus: LiveData<Boolean> = _addStatus

    private val _nodeStatus = SingleLiveEvent<String>()
    val mNodeStatus: LiveData<String> = _nodeStatus

    /**
     * Holds the Job from the latest timeFlow call, and each new poll replaces the reference.
     */
    private var mStatusTask: Job? = null

    //获取设备状态
    private fun nodeStatusDelay() {
        // 3000 is passed to timeFlow as its time argument, and the task runs in viewModelScope.
        mStatusTask = timeFlow(viewModelScope, 3000) {
            getAddNodeStatus()
        }
    }

    //发起添加节点
    fun addFreeNode(body: SnBody) {
        MqttRequestManager.get().doNodeAdd(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // True only means the add request was accepted; the result comes later on
                // mNodeStatus.
                _addStatus.postValue(true)
                getAddNodeStatus()
            }

            override fun onMessageFailed(errCode: Int) {
                _addStatus.postValue(false)
            }

        })
    }

    //获取添加节点状态
    private fun getAddNodeStatus() {
        MqttRequestManager.get().getNodeAddStatus(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val respAddStatus: AddNodeStatus =
                    baseMsg.resp_data!!.convert(AddNodeStatus::class.java)
                //发起连接请求后，轮询获取添加结果
                if (respAddStatus.add_node_status == "adding") {
                    nodeStatusDelay()
                } else {
                    // Any status other than "adding", e.g. "success", stops the polling and is
                    // passed on unchanged.
                    _nodeStatus.postValue(respAddStatus.add_node_status)
                }
            }

            override fun onMessageFailed(errCode: Int) {
                _nodeStatus.postValue("error")
            }

        })
    }
}
