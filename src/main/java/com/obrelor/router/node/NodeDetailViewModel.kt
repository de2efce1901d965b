/*
 * Backs a mesh-node detail screen over MQTT. It finds one node in the mesh topology by serial
 * number and lists the online terminals attached to that node. It also sends reboot, delete and
 * LED commands, posting each outcome to its own LiveData. setNodeSn stores the serial and fetches
 * terminals, and each successful terminal response restarts a timeFlow job that refetches both
 * lists while isVisibleUser() is true. onPause cancels that job, and onResume fetches again so the
 * loop can restart.
 */
package com.obrelor.router.node

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.LedSet
import com.obrelor.base.bean.router.mqtt.MeshTopo
import com.obrelor.base.bean.router.mqtt.NodeListResp
import com.obrelor.base.bean.router.mqtt.SnBody
import com.obrelor.base.bean.router.mqtt.TerminalInfo
import com.obrelor.base.bean.router.mqtt.TerminalList
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.NetworkUtil
import kotlinx.coroutines.Job
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList

/**
 * 路由器 节点控制
 */
class NodeDetailViewModel : BaseViewModel() {

    //每2s以此更新数据
    private val HOST_DEYAL_TIME = 2000L
    /**
     * Empty until setNodeSn is called. onResume skips the terminal fetch while it is blank, and
     * parseNodeBySn and classifyTerminalList both match against it.
     */
    private var mSn: String = ""
    /**
     * The phone's Wi-Fi IP, read once when the view model is created. The comparator uses it to
     * put this device's own terminal first.
     */
    private var mPrimaryIP: String? = NetworkUtil.getIpAddressByWifi()
    // 终端排序器
    private var mTerminalComparator = Comparator<TerminalInfo> { p0, p1 ->
        // 主机
        if (p0.ip == mPrimaryIP || p1.ip == mPrimaryIP) {
            // This device's own terminal sorts first, and two such terminals compare equal. Others sort
            // by ascending online_time, e.g. 30 vs 100 gives -70, so 30 comes first.
            if (p0.ip == mPrimaryIP) {
                return@Comparator if (p1.ip == mPrimaryIP) 0 else -1
            }
            return@Comparator 1
        }
        (p0.online_time - p1.online_time).toInt()
    }
    /**
     * Handle to the periodic refresh. delayGetList replaces it and onPause cancels it.
     */
    private var mHostTask: Job? = null

    private val _hostList = SingleLiveEvent<List<TerminalInfo>>()
    val mHostList: LiveData<List<TerminalInfo>> = _hostList
    private val _nodeData = SingleLiveEvent<MeshTopo>()
    val mNodeData: LiveData<MeshTopo> = _nodeData
    private val _delStatus = SingleLiveEvent<Boolean>()
    val mDelStatus: LiveData<Boolean> = _delStatus
    private val _nodeReboot = SingleLiveEvent<Boolean>()
    val mNodeReboot: LiveData<Boolean> = _nodeReboot
    private val _ledSet = SingleLiveEvent<Int>()
    val mLedSet: LiveData<Int> = _ledSet

    override fun onResume() {
        super.onResume()
        // The topology is always refetched here, but terminals are fetched only once a serial is
        // known, because they are filtered by mSn.
        getNodeList()
        if (!mSn.isBlank()) {
            getHostList()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the periodic refresh. It starts again only after a later getHostList call
        // succeeds.
        mHostTask?.cancel()
    }

    fun setNodeSn(sn: String) {
        mSn = sn
        // The refresh loop starts once this first terminal response arrives.
        getHostList()
    }

    /**
     * 如果持有该页面
     * 进行延迟获取数据
     */
    private fun delayGetList() {
        // Cancelling first means each successful response replaces the previous refresh job
        // instead of adding another one.
        mHostTask?.cancel()
        //所持有的viewmodel
        mHostTask = viewModelScope.timeFlow(HOST_DEYAL_TIME) {
            // Refreshing is skipped while the screen is not visible, but the job keeps running
            // until it is cancelled.
            if (isVisibleUser()) {
                getHostList()
                getNodeList()
            }
        }
    }

    /**
     * 节点重启
     * @param mSn 节点sn码
     */
    fun doRebootDevice(mSn: String) {
        // This parameter shadows the field, so the serial passed in is the one rebooted, not the
        // one stored by setNodeSn.
        val snBody = SnBody(mSn)
        MqttRequestManager.get().doRebootNode(snBody, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _nodeReboot.postValue(true)
            }

            override fun onMessageFailed(err_code: Int) {
                _nodeReboot.postValue(false)
            }
        })
    }

    /**
     * 删除子节点
     * @param sn 节点sn码
     */
    fun doDelNode(sn: String) {
        MqttRequestManager.get().doNodeDel(SnBody(sn), object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _delStatus.postValue(true)
            }

            // Failures post nothing, so observers of mDelStatus only ever receive true.
            override fun onMessageFailed(err_code: Int) {}
        })
    }

    /**
     * 获取拓扑列表
     */
    private fun getNodeList() {
        MqttRequestManager.get().getNodeList(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val nodeResp = baseMsg.resp_data?.convert(NodeListResp::class.java)!!
                parseNodeBySn(nodeResp.mesh_topo)
            }

            override fun onMessageFailed(err_code: Int) {}
        })
    }

    /**
     * 解析对应的节点
     * @param topMesh 拓扑的根节点
     */
    private fun parseNodeBySn(topMesh: MeshTopo) {
        // Breadth-first search: the root is visited, then its children, then grandchildren, and
        // the first node whose sn equals mSn is posted. If no node matches, nothing is posted.
        val nodeQue = LinkedList<MeshTopo>()
        nodeQue.offer(topMesh)
        while (nodeQue.isNotEmpty()) {
            val meshTop = nodeQue.poll()!!
            if (meshTop.sn == mSn) {
                _nodeData.postValue(meshTop)
                break
            }
            val child = meshTop.childNode
            if (!child.isNullOrEmpty()) {
                child.forEach { nodeQue.offer(it) }
            }
        }
    }

    /**
     * 节点Led
     * @param ledSet 节点led
     */
    fun setNodeLed(ledSet: LedSet) {
        MqttRequestManager.get().setNodeLed(ledSet, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // On success the requested LED type is echoed back. On failure the error code goes
                // to the same LiveData, so observers receive one Int either way.
                _ledSet.postValue(ledSet.sched_led_type)
            }

            override fun onMessageFailed(err_code: Int) {
                _ledSet.postValue(err_code)
            }
        })
    }

    /**
     * 获取终端列表
     */
    private fun getHostList() {
        MqttRequestManager.get().getHostList(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                classifyTerminalList(baseMsg.resp_data?.convert(TerminalList::class.java)!!.hosts_list)
                //进行延迟更新
                delayGetList()
            }

            // A failure does not call delayGetList, so the refresh loop stops until onResume or
            // setNodeSn fetches again.
            override fun onMessageFailed(err_code: Int) {}
        })
    }

    /**
     * 区分归属当前节点的连接
     */
    private fun classifyTerminalList(hostList: List<TerminalInfo>) {
        // 排序
        Collections.sort(hostList, mTerminalComparator)
        // The full list was sorted in place above. This new list keeps that order but holds only
        // terminals whose assoc_sn equals mSn and whose online value is nonzero.
        val terminalList = ArrayList<TerminalInfo>()
        // 关联当前节点设备
        hostList.forEach {
            // For example, a terminal with online 0, or one attached to another node's serial, is
            // dropped.
            if (it.assoc_sn == mSn && it.online != 0) {
                terminalList.add(it)
            }
        }
        _hostList.postValue(terminalList)
    }
}
