/*
 * Backs the mesh topology screen: on resume it asks the router over MQTT for WAN status, publishes
 * a connectivity code, then fetches the node list. The node list is fetched again on a timer while
 * the screen is visible. Each successful node-list reply posts the topology and replaces the
 * single timer job held in mNodeTask, so at most one polling job is referenced at a time, and
 * onPause cancels it. Reboot, LED and optimize commands are one-shot requests that post success or
 * failure as a Boolean to their own event stream.
 */
package com.obrelor.router.topology

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.LedSet
import com.obrelor.base.bean.router.mqtt.MeshTopo
import com.obrelor.base.bean.router.mqtt.NodeListResp
import com.obrelor.base.bean.router.mqtt.WanStatus
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import kotlinx.coroutines.Job

class NodeTopologyViewModel : BaseViewModel() {

    /**
     * Only handle to the current polling job; nodeDelayGet cancels it before assigning a new one,
     * and onPause cancels it to stop polling.
     */
    private var mNodeTask: Job? = null
    /**
     * Interval handed to timeFlow between node-list requests.
     */
    private val TIME_DELAY: Long = 2000

    //网络拓扑信息
    private val _nodeData = SingleLiveEvent<MeshTopo>()
    val mNodeData: LiveData<MeshTopo> = _nodeData

    //基本网络状态,是否可上网
    private val _connectStatus = SingleLiveEvent<Int>()
    /**
     * Emits 1 when the WAN reports connected, 0 for any other status, and -1 when the status
     * request itself fails.
     */
    val mConnectStatus: LiveData<Int> = _connectStatus

    private val _rebootSet = SingleLiveEvent<Boolean>()
    val mRebootSet: LiveData<Boolean> = _rebootSet

    private val _optimizeSet = SingleLiveEvent<Boolean>()
    val mOptimizeSet: LiveData<Boolean> = _optimizeSet

    private val _ledSet = SingleLiveEvent<Boolean>()
    val mLedSet: LiveData<Boolean> = _ledSet

    override fun onResume() {
        super.onResume()
        // Starting from WAN status restarts the whole chain, since both of its callbacks go on to
        // getNodeList and a successful node list re-arms the timer.
        getWanStatus()
    }

    override fun onPause() {
        super.onPause()
        mNodeTask?.cancel()
    }

    //节点间隔请求
    private fun nodeDelayGet() {
        mNodeTask?.let {
            it.cancel()
        }
        // The block checks visibility whenever it runs, so a tick while the screen is hidden sends
        // no request.
        mNodeTask = timeFlow(viewModelScope, TIME_DELAY) {
            //界面可见性检查
            if (isVisibleUser()) {
                getNodeList()
            }
        }
    }


    private fun getWanStatus() {
        MqttRequestManager.get().getWanStatus(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // A null resp_data skips convert and makes the non-null cast throw.
                val status = baseMsg.resp_data?.convert(WanStatus::class.java) as WanStatus
                //链接状态
                _connectStatus.postValue(if (status.connectStatus == "connected") 1 else 0)
                //节点获取
                getNodeList()
            }

            override fun onMessageFailed(errCode: Int) {
                _connectStatus.postValue(-1)
                getNodeList()
            }

        })
    }

    fun doRebootAll() {
        MqttRequestManager.get().doRebootAll(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _rebootSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _rebootSet.postValue(false)
            }
        })
    }

    private fun getNodeList() {
        MqttRequestManager.get().getNodeList(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val resp = baseMsg.resp_data?.convert(NodeListResp::class.java) as NodeListResp
                _nodeData.postValue(resp.mesh_topo)
                //周期性获取
                nodeDelayGet()
            }

            // Failure posts nothing and does not call nodeDelayGet, so this reply starts no new
            // polling job.
            override fun onMessageFailed(errCode: Int) {

            }
        })
    }

    fun setNodeAllLed(ledSet: LedSet) {
        MqttRequestManager.get().setLedAll(ledSet, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _ledSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _ledSet.postValue(false)
            }
        })
    }

    fun doNodeOptimize() {
        MqttRequestManager.get().doNodeOptimize(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _optimizeSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _optimizeSet.postValue(false)
            }
        })
    }

}
