/*
 * Runs node adding over MQTT: it scans for free mesh nodes, sends an add request for one SN, then
 * polls the add status until it is no longer "adding". Results reach the activity through
 * LiveData: the free-node list, an add-request event and the final status string. mSn holds the SN
 * being added and is shared by add, retry and the removal after a success. Polling runs through
 * mStatusTask, which is replaced on each delay and cancelled when the view model is cleared.
 */
package com.obrelor.router.addnode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.AddNodeStatus
import com.obrelor.base.bean.router.mqtt.FreeNode
import com.obrelor.base.bean.router.mqtt.FreeNodeList
import com.obrelor.base.bean.router.mqtt.SnBody
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import kotlinx.coroutines.Job

class AddListViewModel : BaseViewModel() {
    /**
     * This is the pending delayed status query, held so a new delay or onCleared can cancel it.
     */
    private var mStatusTask: Job? = null
    private var mSn = ""    // 待添加的sn号
    /**
     * Holds either the list from setFreeNodeList or the last scan result.
     */
    private var mNodeList = arrayListOf<FreeNode>()
    private val _freeNodes = MutableLiveData<ArrayList<FreeNode>>()
    private val _addStatus = SingleLiveEvent<Boolean>()
    private val _nodeStatus = SingleLiveEvent<String>()
    /**
     * These are read-only views of the private sources, exposed to the activity.
     */
    val mFreeNodes = _freeNodes as LiveData<ArrayList<FreeNode>>
    val mAddStatus = _addStatus as LiveData<Boolean>
    val mNodeStatus = _nodeStatus as LiveData<String>

    override fun onCleared() {
        cancelTask()
        super.onCleared()
    }

    /**
     * Cancelling stops only the scheduled query; a query already sent still delivers its reply.
     */
    fun cancelTask() {
        mStatusTask?.cancel()
    }

    fun setFreeNodeList(nodes: ArrayList<FreeNode>) {
        mNodeList = nodes
    }

    /** 添加成功从列表中移除 */
    fun addNodeSuccess() {
        // Removes every entry whose sn equals mSn through the iterator, which avoids a concurrent
        // modification error, then republishes the same list object.
        mNodeList.iterator().run {
            while (hasNext()) {
                val stateNode = next()
                if (stateNode.sn == mSn) remove()
            }
        }
        _freeNodes.postValue(mNodeList)
    }

    /** 扫描自由 mesh节点 */
    fun doSearchFreeNode() {
        MqttRequestManager.get().doFreeScan(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // If resp_data is missing, freeNodeList is null and the !! on the next line
                // throws.
                val freeNodeList = baseMsg.resp_data?.let { convert(it, FreeNodeList::class.java) }
                mNodeList = freeNodeList!!.free_node_list as ArrayList<FreeNode>
                // postValue lets the MQTT callback publish from any thread.
                _freeNodes.postValue(mNodeList)
            }

            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

    /** 添加节点 */
    fun addFreeNode(sn: String) {
        mSn = sn
        val snBody = SnBody(mSn)
        MqttRequestManager.get().doNodeAdd(snBody, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // true moves the activity to the progress page before polling starts; a failed
                // request posts false instead.
                _addStatus.postValue(true)
                getAddNodeStatus() // 获取节点添加状态
            }

            override fun onMessageFailed(errCode: Int) {
                _addStatus.postValue(false)
            }
        })
    }

    /**
     * 重试
     *
     * @param: sn 手动添加场景
     */
    fun retryAddNode(sn: String = "") {
        // A blank sn keeps the SN from the last addFreeNode, so a retry in list mode resends the
        // same node. Nothing is posted to mAddStatus, because the activity moves its pages itself.
        if (sn.isNotBlank()) mSn = sn
        val snBody = SnBody(mSn)
        MqttRequestManager.get().doNodeAdd(snBody, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                getAddNodeStatus() // 获取节点添加状态
            }

            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

    /** 节点添加状态 */
    private fun getAddNodeStatus() {
        MqttRequestManager.get().getNodeAddStatus(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val result = baseMsg.resp_data?.let { convert(it, AddNodeStatus::class.java) }
                // Only a final status is published; "adding" schedules another query, so it never
                // reaches mNodeStatus.
                when (result!!.add_node_status) {
                    "adding" -> {
                        nodeStatusDelay() // 3s 后再获取状态
                    }
                    else -> {
                        _nodeStatus.postValue(result.add_node_status)
                    }
                }
            }

            // A failed query ends polling, since nothing is posted and no further query is
            // scheduled.
            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

    /** 延迟3秒 */
    private fun nodeStatusDelay() {
        // The old job is cancelled first so a newer delay replaces any pending one; timeFlow gets
        // viewModelScope and a 3000 ms delay.
        mStatusTask?.cancel()
        mStatusTask = timeFlow(viewModelScope, 3000L) {
            getAddNodeStatus()
        }
    }
}
