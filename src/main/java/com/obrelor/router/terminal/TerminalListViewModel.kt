/*
 * Fetches the router's terminal list and blacklist over MQTT and exposes them as LiveData.
 * Fetching starts on resume, and every host-list reply or failure reschedules a single cancellable
 * timeFlow job that refetches both lists while isVisibleUser() holds; onPause cancels that job.
 * Terminals are split into offline, wired and Wi-Fi groups, and the online groups are sorted and
 * merged into one list with a marker item between them.
 */
package com.obrelor.router.terminal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.BlackDevice
import com.obrelor.base.bean.router.mqtt.OfflineRemove
import com.obrelor.base.bean.router.mqtt.TerminalBlack
import com.obrelor.base.bean.router.mqtt.TerminalInfo
import com.obrelor.base.bean.router.mqtt.TerminalList
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R

import java.util.ArrayList
import java.util.Collections

import kotlinx.coroutines.Job

class TerminalListViewModel : BaseViewModel() {

    /**
     * Holds the one pending refresh job; delayGetList cancels it before replacing it so that
     * refresh jobs do not pile up.
     */
    private var mHostTask: Job? = null

    var blackListSize = 0

    private var mPrimaryIP = NetworkUtil.getIpAddressByWifi()
    /**
     * Puts the device whose IP equals this phone's Wi-Fi address first; that address is read once,
     * when the view model is built. Other devices are ordered by ascending online_time, so 50
     * against 20 gives 30 and the 50 entry goes after the 20 entry.
     */
    private var mTerminalComparator = Comparator<TerminalInfo> { o1, o2 ->
        if (o1.ip == mPrimaryIP || o2.ip == mPrimaryIP) {
            if (o1.ip == mPrimaryIP) (if (o2.ip == mPrimaryIP) 0 else -1) else 1
        } else {
            (o1.online_time-o2.online_time).toInt()
        }
    }

    private val _onlineList =  MutableLiveData<ArrayList<Any>>()
    val mOnlineList: LiveData<ArrayList<Any>> = _onlineList

    private val _offlineList =  MutableLiveData<ArrayList<TerminalInfo>>()
    val mOfflineList: LiveData<ArrayList<TerminalInfo>> = _offlineList

    private val _blacklist = MutableLiveData<BlackDevice>()
    val mBlackList: LiveData<BlackDevice> = _blacklist

    private val _removeStatus = SingleLiveEvent<Boolean>()
    val mRemoveStatus: LiveData<Boolean> = _removeStatus

    override fun onResume() {
        super.onResume()
        getHostList()
        getBlackList()
    }

    private fun delayGetList() {
        mHostTask?.cancel()
        mHostTask = viewModelScope.timeFlow(2000L) {
            if (isVisibleUser()) {
                getHostList()
                getBlackList()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mHostTask?.cancel()
    }

    fun doOfflineRemove(body: OfflineRemove) {
        MqttRequestManager.get().doOfflineDelete(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // SingleLiveEvent delivers this once, and the activity uses it to show a toast and
                // leave delete mode.
                _removeStatus.postValue(true)
                getHostList()
            }

            override fun onMessageFailed(errCode: Int) {

            }
        })
    }

    fun doBlackRemove(terminalBlack: TerminalBlack) {
        // The delete request takes a list, so the single entry is wrapped into a one-item
        // BlackDevice.
        val device = BlackDevice(mutableListOf(terminalBlack))
        MqttRequestManager.get().doBlackDelete(device, object : IMqttMsgListener{
            override fun onMessageReceived(baseMsg: BaseMessage) {
                TToast.showToastSuccess(R.string.net_terminal_black_recover_success)
                getBlackList()
            }

            override fun onMessageFailed(errCode: Int) {

            }

        })
    }

    private fun getBlackList() {
        MqttRequestManager.get().getBlackList(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val black = baseMsg.resp_data?.convert(BlackDevice::class.java) as BlackDevice
                // Caches the number of blacklisted devices from the latest reply, so it can be
                // read without observing the LiveData.
                blackListSize = black.black_list.size
                _blacklist.postValue(black)
            }

            override fun onMessageFailed(errCode: Int) {

            }

        })
    }

    private fun getHostList() {
        MqttRequestManager.get().getHostList(object : IMqttMsgListener{
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val terminals = baseMsg.resp_data?.convert(TerminalList::class.java) as TerminalList
                classifyTerminalList(terminals.hosts_list)
                // Scheduling from both the success and the failure callbacks keeps the polling
                // loop going whatever the reply.
                delayGetList()
            }

            override fun onMessageFailed(errCode: Int) {
                delayGetList()
            }

        })
    }

    private fun classifyTerminalList(terminals: MutableList<TerminalInfo>) {
        val onlineWired = ArrayList<TerminalInfo>()
        val onlineWifi = ArrayList<TerminalInfo>()
        val wired = ArrayList<Any>()
        val offlineList = ArrayList<TerminalInfo>()

        terminals.forEach {
            // online == 0 marks a device as offline; among online devices, access_type below 3
            // counts as wired and anything else as Wi-Fi.
            if (it.online == 0) {
                offlineList.add(it)
            } else if (it.access_type < 3) {
                onlineWired.add(it)
            } else {
                onlineWifi.add(it)
            }
        }

        // Offline devices are posted in the order they were received, without sorting.
        _offlineList.postValue(offlineList)

        Collections.sort(onlineWired, mTerminalComparator)
        wired.addAll(onlineWired)
        if (onlineWifi.isNotEmpty()) {
            // For example, two wired devices and one Wi-Fi device give [wired1, wired2, "0",
            // wifi1], and with no Wi-Fi devices the marker is left out; the marker is why the list
            // is typed Any.
            wired.add("0")  //单独设置分隔条显示
            Collections.sort(onlineWifi, mTerminalComparator)
            wired.addAll(onlineWifi)
        }
        _onlineList.postValue(wired)
    }
}
