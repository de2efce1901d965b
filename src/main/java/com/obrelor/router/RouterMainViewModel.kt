/*
 * Drives a router's home screen by sending MQTT requests through MqttRequestManager and publishing
 * each reply as a one-shot LiveData event. Construction requests basic system info and WAN info. A
 * successful basic-info reply is stored in Utils, which initBaseInfo reads back to learn the
 * serial and work mode. It then starts the page, host and expander requests, and each successful
 * page reply restarts a PAGE_DELAY timer in viewModelScope that repeats those requests. onPause
 * cancels that timer, and the WAN status check retries on its own delayed jobs.
 */
package com.obrelor.router

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.DeviceFirmware
import com.obrelor.base.bean.router.FirmwareQuery
import com.obrelor.base.bean.router.mqtt.DevicePage
import com.obrelor.base.bean.router.mqtt.ExpanderStatus
import com.obrelor.base.bean.router.mqtt.LedConfig
import com.obrelor.base.bean.router.mqtt.SysBasicInfo
import com.obrelor.base.bean.router.mqtt.TerminalList
import com.obrelor.base.bean.router.mqtt.WanStatus
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Job

class RouterMainViewModel : BaseViewModel() {

    private val PAGE_DELAY = 2000L //首页数据刷新间隔
    /**
     * Failed getSysBasic attempts allowed in a row. With mErrCount starting at 0, failures 1 to 3
     * retry, and the fourth resets the count and posts null.
     */
    private val ERR_MAX_COUNT = 4
    private var mErrCount = 0
    /**
     * Set only by a successful basic-info reply; until then onResume sends no page requests.
     */
    private var isBasicGet = false
    /**
     * Kept so that onResume and the polling block can decide whether to request expander status.
     */
    private var isRepeater = false //中继模式下需要获取扩展器列表刷新在线标志
    private var mSn = ""
    /**
     * Holds the current polling job so that pageDataDelay can replace it and onPause can cancel
     * it.
     */
    private var mMainTask: Job? = null

    /**
     * Receives null once basic-info retries run out, which is distinct from a real SysBasicInfo.
     */
    private val _basicInfo = SingleLiveEvent<SysBasicInfo?>()
    val mBasicInfo: LiveData<SysBasicInfo?> = _basicInfo

    private val _pageData = SingleLiveEvent<DevicePage>()
    val mPageData: LiveData<DevicePage> = _pageData

    private val _hostList = SingleLiveEvent<TerminalList>()
    val mHostList: LiveData<TerminalList> = _hostList

    private val _rebootStatus = SingleLiveEvent<Boolean>()
    val mRebootStatus: LiveData<Boolean> = _rebootStatus

    private val _firmwareData = SingleLiveEvent<Boolean>()
    val mFirmwareData: LiveData<Boolean> = _firmwareData

    private val _expanderStatus = SingleLiveEvent<ExpanderStatus>()
    val mExpanderInfo: LiveData<ExpanderStatus> = _expanderStatus

    private val _ledStatus = SingleLiveEvent<LedConfig>()
    val mLedStatus: LiveData<LedConfig> = _ledStatus

    /**
     * Both requests go out together, and their replies arrive independently through the listeners.
     */
    init {
        getRouterBasic()
        getWanInfo()
    }


    /**
     * Reads back what getRouterBasic just stored; a workmode of "ap" or "apclient" turns on
     * expander requests. Does nothing when no info is stored.
     */
    private fun initBaseInfo() {
        val routerBasic = Utils.getRouterBasic()
        if (null != routerBasic) {
            mSn = routerBasic.sn
            isRepeater = (routerBasic.workmode == "ap" || routerBasic.workmode == "apclient")
            queryDeviceFirmware()
        }
    }

    /**
     * Also called directly from the basic-info success path, so the first page load does not wait
     * for a lifecycle resume.
     */
    override fun onResume() {
        if (isBasicGet) {
            getPageData()
            getHostList()
            if (isRepeater) getExpanderStatus()
        }
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while paused; the next successful page reply after a resume starts it
        // again.
        mMainTask?.cancel()
    }

    /**
     * 用户在主界面的请求2秒为一个轮询
     */
    private fun pageDataDelay() {
        // Cancelling first keeps a single polling job, since every successful page reply calls
        // this method.
        mMainTask?.cancel()
        mMainTask = viewModelScope.timeFlow(PAGE_DELAY) {
            // Requests are skipped while isVisibleUser() is false, but the job itself keeps
            // running until it is cancelled.
            if (isVisibleUser()) {
                getPageData()
                getHostList()
                if (isRepeater) getExpanderStatus()
            }
        }
    }

    fun getRouterBasic() {
        val iMqttMsgListener: IMqttMsgListener = object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // Resetting on success gives later failures the full retry budget again.
                mErrCount = 0
                isBasicGet = true
                val info = baseMsg.resp_data?.convert(SysBasicInfo::class.java)
                // Stored before initBaseInfo runs, because that method reads the info back from
                // Utils.
                Utils.setRouterBasic(info!!)
                _basicInfo.postValue(info)
                initBaseInfo()
                onResume()
            }

            override fun onMessageFailed(errCode: Int) {
                isBasicGet = false
                // Example: on the fourth failure mErrCount becomes 4, which is not below 4, so the
                // count is reset and null is posted instead of another retry.
                mErrCount++
                if (mErrCount < ERR_MAX_COUNT) {
                    getRouterBasic()
                } else {
                    mErrCount = 0
                    _basicInfo.postValue(null)
                }
            }
        }
        MqttRequestManager.get().getSysBasic(iMqttMsgListener)
    }

    fun getSmartLed() {
        val iMqttMsgListener: IMqttMsgListener = object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val config = baseMsg.resp_data!!.convert(LedConfig::class.java)
                _ledStatus.postValue(config!!)
            }

            override fun onMessageFailed(errCode: Int) {

            }
        }
        MqttRequestManager.get().getSmartLed(iMqttMsgListener, false)
    }

    private fun getExpanderStatus() {
        MqttRequestManager.get().getExpanderStatus(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val status = baseMsg.resp_data!!.convert(ExpanderStatus::class.java)
                _expanderStatus.postValue(status!!)
            }

            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

    /**
     * 查询设备是否有新版固件
     */
    private fun queryDeviceFirmware() {
        // Asks only about this router's serial.
        val params = FirmwareQuery(false, mutableListOf(mSn))
        launch {
            val response = RouterRepository.instant.queryNewFirmware(params)
            // With a non-zero code nothing is posted at all, so observers get no event.
            if (response.code == 0) {
                val list = response.data?.list
                if (!list.isNullOrEmpty()) {
                    // Only the first returned device is checked, flattened into itself and its
                    // nested firmware nodes.
                    val upgradeList = parseFirmware(list[0])
                    if (upgradeList.any { it.is_new() }) {
                        val first = upgradeList.first { it.is_new() }
                        // The key joins serial and version, so the first query that finds a given
                        // new version posts true and later queries for it post false; the notice
                        // shows once per version.
                        val key = "${first.sn}_${first.software_version}"
                        if (!SPUtil.get().getBoolValue(key)) {
                            SPUtil.get().encode(key, true)
                            _firmwareData.postValue(true)
                        } else {
                            _firmwareData.postValue(false)
                        }
                    } else {
                        _firmwareData.postValue(false)
                    }
                } else {
                    _firmwareData.postValue(false)
                }
            }
            response
        }
    }

    /**
     * Flattens a firmware tree breadth-first. Example: root A with children B (blank model) and C
     * returns [A, B, C], and B takes A's model. The input nodes are modified: blank models are
     * filled and child_nodes are cleared.
     */
    internal fun parseFirmware(topFirmware: DeviceFirmware): List<DeviceFirmware> {
        val list: MutableList<DeviceFirmware> = ArrayList()
        val queue: Queue<DeviceFirmware> = LinkedList()
        queue.offer(topFirmware)
        while (!queue.isEmpty()) {
            val parentNode = queue.poll()!!
            if (!parentNode.child_nodes.isNullOrEmpty()) {
                parentNode.child_nodes?.forEach {
                    if (it.model.isBlank()) {
                        // The parent's model was already filled from its own parent, so blank
                        // models pass down through every level.
                        it.model = parentNode.model
                    }
                    queue.offer(it)
                }
            }
            // Cleared only after the children are queued, so the returned nodes carry no nested
            // lists.
            parentNode.child_nodes = null
            list.add(parentNode)
        }
        return list
    }

    /**
     * Posts true when the reboot request gets a reply and false when it fails.
     */
    fun doRebootDevice() {
        val listener = object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _rebootStatus.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                _rebootStatus.postValue(false)
            }
        }
        MqttRequestManager.get().doSysReboot(listener)
    }

    private fun getPageData() {
        val iMqttMsgListener: IMqttMsgListener = object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val data = baseMsg.resp_data!!.convert(DevicePage::class.java)
                _pageData.postValue(data!!)
                // Polling restarts only from a successful page reply; onMessageFailed here does
                // not call pageDataDelay.
                pageDataDelay()
            }

            override fun onMessageFailed(errCode: Int) {
            }
        }
        MqttRequestManager.get().getRouterMain(iMqttMsgListener)
    }


    private fun getHostList() {
        val iMqttMsgListener: IMqttMsgListener = object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val data = baseMsg.resp_data!!.convert(TerminalList::class.java)
                _hostList.postValue(data!!)
            }

            override fun onMessageFailed(errCode: Int) {
            }
        }
        MqttRequestManager.get().getHostList(iMqttMsgListener)
    }

    /**
     * Retry budget for getWanStatus. mRetry is only ever incremented, so across the ViewModel at
     * most three delayed retries happen before a value is posted.
     */
    private val maxCount = 3
    private var mRetry = 0
    private val _connectStatus = SingleLiveEvent<Int>()
    val mConnectStatus: LiveData<Int> = _connectStatus

    fun getWanStatus() {
        val iMqttMsgListener: IMqttMsgListener = object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {

                val status = baseMsg.resp_data!!.convert(WanStatus::class.java)
                val connectStatus = status?.connectStatus
                val connectCode = status?.connectCode

                // Only "connected" together with code 1 counts as success; any other reply spends
                // a retry.
                if (connectStatus == "connected" && connectCode == 1) {
                    _connectStatus.postValue(connectCode!!)
                } else {
                    if (mRetry < maxCount) {
                        mRetry++
                        delayWanStatus()
                    } else
                        _connectStatus.postValue(connectCode!!)
                }

            }

            override fun onMessageFailed(errCode: Int) {

                if (mRetry < maxCount) {
                    mRetry++
                    delayWanStatus()
                } else
                    _connectStatus.postValue(5)
            }
        }
        MqttRequestManager.get().getWanStatus(iMqttMsgListener)
    }

    /**
     * Each retry starts a new 3000 ms timeFlow job that is not stored, so onPause does not cancel
     * it.
     */
    private fun delayWanStatus() {
        viewModelScope.timeFlow(3000L) {
            getWanStatus()
        }
    }

    /**
     * The WAN basic reply's content is not used; a success only starts the status check.
     */
    private fun getWanInfo() {
        MqttRequestManager.get().getWanBasic(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                getWanStatus()
            }

            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

}
