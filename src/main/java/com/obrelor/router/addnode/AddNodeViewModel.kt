/*
 * Runs a free-node search over MQTT and reports to the screen through two single-shot events.
 * doSearchFreeNode resets state, starts a SEARCH_WAIT timer and sends the scan request, with
 * replies gathered into mFreeList. When the timer fires, gathered nodes are posted; otherwise
 * isWaitFinish is set, later replies post at once, and a SEARCH_TIMEOUT timer posts mNoDevice.
 * cancelSearch sets isCancel so replies are ignored and onResume starts a new search.
 */
package com.obrelor.router.addnode

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.FreeNode
import com.obrelor.base.bean.router.mqtt.FreeNodeList
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import kotlinx.coroutines.Job

class AddNodeViewModel : BaseViewModel() {

    private val SEARCH_WAIT = 10000L // 10s 扫描
    private val SEARCH_TIMEOUT = 5000L // 5s 超时

    /**
     * Set by cancelSearch; while true, replies and failures are ignored, and onResume uses it to
     * restart the search.
     */
    private var isCancel = false
    private var isWaitFinish = false

    private var mSearchTask: Job? = null
    private var mTimeTask: Job? = null

    /**
     * Nodes from every reply of the current search; this same list instance is what gets posted.
     */
    private var mFreeList = ArrayList<FreeNode>()

    private val _freeNodes = SingleLiveEvent<ArrayList<FreeNode>>()
    val mFreeNodes: LiveData<ArrayList<FreeNode>> = _freeNodes

    private val _noDevice = SingleLiveEvent<Boolean>()
    val mNoDevice: LiveData<Boolean> = _noDevice

    init {
        doSearchFreeNode() // 进来直接扫描
    }

    private fun searchWait() {
        // Only one wait timer runs; restarting a search replaces the previous one.
        mSearchTask?.cancel()
        mSearchTask = viewModelScope.timeFlow(SEARCH_WAIT) {
            // Example: a node reply at 3s is only collected, and it reaches the screen here when
            // the wait ends.
            if (mFreeList.isNotEmpty()) _freeNodes.postValue(mFreeList)
            else {
                isWaitFinish = true
                searchTimeout()
            }
        }
    }

    private fun searchTimeout() {
        mTimeTask = viewModelScope.timeFlow(SEARCH_TIMEOUT) {
            _noDevice.postValue(true)
        }
    }

    /**
     * 扫描被取消后回到页面时重新扫描
     * */
    override fun onResume() {
        super.onResume()
        if (isCancel) doSearchFreeNode()
    }

    override fun onCleared() {
        super.onCleared()
        mTimeTask?.cancel()
        mSearchTask?.cancel()
    }

    /**
     * 取消扫描
     * */
    fun cancelSearch() {
        // Flags and jobs change only after a 500 ms delay, so a reply in that window can still be
        // collected and posted.
        viewModelScope.timeFlow(500) {
            isCancel = true
            isWaitFinish = false
            mTimeTask?.cancel()
            mSearchTask?.cancel()
        }
    }

    /*
     * 获取设备列表
    * */
    fun doSearchFreeNode() {
        searchWait()
        isCancel = false
        isWaitFinish = false
        mFreeList.clear()
        MqttRequestManager.get().doFreeScan(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                if (!isCancel) {
                    val freeNodeList =
                        baseMsg.resp_data?.convert(FreeNodeList::class.java) as FreeNodeList
                    mFreeList.addAll(freeNodeList.free_node_list as ArrayList<FreeNode>)
                    // Once the wait found nothing, each later reply posts the accumulated list
                    // immediately.
                    if (isWaitFinish) _freeNodes.postValue(mFreeList)
                }
            }

            override fun onMessageFailed(errCode: Int) {
                if (!isCancel) {
                    _noDevice.postValue(true)
                    mSearchTask?.cancel()
                }
            }
        })
    }
}
