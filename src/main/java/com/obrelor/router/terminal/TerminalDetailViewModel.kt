/*
 * Backs a terminal detail screen by sending router requests over MQTT through MqttRequestManager
 * and publishing the replies as LiveData. onResume fetches the host list, the child online rules
 * and the blacklist. Every host-list reply, success or failure, schedules another fetch 2000 ms
 * later, so the list is polled while the screen is visible, and onPause cancels the pending fetch.
 * Each setter sends one request and reports its outcome through a one-shot SingleLiveEvent. Care
 * and rate changes also refetch the host list right away.
 */
package com.obrelor.router.terminal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.BlackDevice
import com.obrelor.base.bean.router.mqtt.CareSet
import com.obrelor.base.bean.router.mqtt.ChildOnlineInfo
import com.obrelor.base.bean.router.mqtt.ChildOnlineResp
import com.obrelor.base.bean.router.mqtt.OfflineRemove
import com.obrelor.base.bean.router.mqtt.RateLimit
import com.obrelor.base.bean.router.mqtt.TerminalBlack
import com.obrelor.base.bean.router.mqtt.TerminalList
import com.obrelor.base.bean.router.mqtt.TerminalNick
import com.obrelor.base.bean.router.mqtt.TerminalNickBody
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import com.obrelor.base.widget.TToast
import kotlinx.coroutines.Job

class TerminalDetailViewModel : BaseViewModel() {
    private val _hostList = SingleLiveEvent<TerminalList>() //主机列表
    val mHostList: LiveData<TerminalList> = _hostList

    // 0 after blacklisting, 1 after offline removal, 5000 on failure
    private val _operateStatus = SingleLiveEvent<Int>()
    /**
     * addBlack and doOfflineRemove share this field, so observers tell which operation finished
     * only by the posted code.
     */
    val mOperateStatus: LiveData<Int> = _operateStatus

    private val _rateStatus = SingleLiveEvent<Boolean>()
    val mRateStatus: LiveData<Boolean> = _rateStatus

    private val _careStatus = SingleLiveEvent<Boolean>()
    val mCareStatus: LiveData<Boolean> = _careStatus

    /**
     * This is a plain MutableLiveData, so the latest rule set stays available to observers that
     * subscribe later.
     */
    private val _childInfo = MutableLiveData<ChildOnlineInfo>()
    val mChildInfo:LiveData<ChildOnlineInfo> = _childInfo

    //设置昵称返回状态
    private val _nickSet = SingleLiveEvent<Boolean>()
    val mNickSet  :LiveData<Boolean> = _nickSet
    /**
     * Holds the single pending delayed host-list fetch, and is replaced each time one is
     * scheduled.
     */
    private var mHostTask: Job? = null

    override fun onResume() {
        super.onResume()
        //获取主机列表
        getHostList()
        getChildControlList()
        getBlackList()
    }

    //延时2秒获取主机信息
    private fun delayGetList() {
        // Cancelling first keeps a single polling chain. An immediate refresh, such as the one
        // after setTerminalCare, would otherwise start a second two-second loop next to the first.
        if (mHostTask != null) {
            mHostTask?.cancel()
        }
        mHostTask = timeFlow(viewModelScope, 2000) {
            // If the delay ends while the screen is hidden, nothing is fetched and nothing is
            // rescheduled, so polling stops until onResume calls getHostList again.
            if (isVisibleUser()) {
                getHostList()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // A host-list reply already in flight can still schedule one more delayed fetch, which the
        // isVisibleUser check then skips.
        mHostTask?.cancel()
    }

    private fun getChildControlList() {
        // Both callbacks hide the dialog, so it closes on success and on failure alike.
        showLoadDialog()
        val manager = MqttRequestManager.get()
        manager.getChildRule(object :IMqttMsgListener{
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val data: ChildOnlineResp = baseMsg.resp_data?.convert(ChildOnlineResp::class.java)!!
                XLog.d("儿童上网规则数据  ${data.child_online_info}")
                // A missing rule block is replaced by ChildOnlineInfo(0, empty list), the same
                // default used on failure, so observers always receive a non-null value.
                if(data.child_online_info==null){
                    val childInfo = ChildOnlineInfo(0, ArrayList())
                    _childInfo.postValue(childInfo)
                }else{
                    _childInfo.postValue(data.child_online_info!!)
                }
               hideLoadDialog()
            }

            override fun onMessageFailed(errCode: Int) {
                val childInfo = ChildOnlineInfo(0, ArrayList())
                _childInfo.postValue(childInfo)
                hideLoadDialog()
            }

        })
    }



    fun setTerminalCare(body:CareSet){
        val manager = MqttRequestManager.get()
        manager.setCareAbout(body,object :IMqttMsgListener{
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _careStatus.postValue(true)
                // Refetching on success shows the new care setting, which also restarts the
                // polling delay. Failures post nothing to _careStatus.
                getHostList()
            }

            override fun onMessageFailed(errCode: Int) {
            }
        })
    }
    //速率设置
    fun setTerminalRate(body: RateLimit){
        val manager = MqttRequestManager.get()
        manager.setRateLimit(body,object : IMqttMsgListener{
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _rateStatus.postValue(true)
                // On a successful rate change the host list is refreshed, and on failure only
                // false is posted.
                getHostList()
            }

            override fun onMessageFailed(errCode: Int) {
                _rateStatus.postValue(false)
            }
        })
    }

    fun doOfflineRemove(body: OfflineRemove) {
        val manager = MqttRequestManager.get()
        manager.doOfflineDelete(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _operateStatus.postValue(1)
            }

            override fun onMessageFailed(errCode: Int) {
                _operateStatus.postValue(5000)
            }
        })
    }

    fun addBlack(terminalBlack: TerminalBlack) {
        // The blacklist request carries a list, so the single terminal is wrapped in a one-element
        // list.
        val device = BlackDevice(mutableListOf(terminalBlack))
        val manager = MqttRequestManager.get()
        manager.doBlackAdd(device, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _operateStatus.postValue(0)
            }

            override fun onMessageFailed(errCode: Int) {
                _operateStatus.postValue(5000)
            }
        })
    }



    fun setHostNick(terminalNick: TerminalNick){
        // Like addBlack, this wraps the single nickname in a one-element list for the request
        // body.
        val terminalNickBody = TerminalNickBody(mutableListOf(terminalNick))
        val manager = MqttRequestManager.get()
        manager.setTerminalNick(terminalNickBody,object :IMqttMsgListener{
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // On success the toast is shown directly from the MQTT callback, before the status
                // is posted.
                TToast.showToastSuccess(com.obrelor.resource.R.string.common_save_success)
                _nickSet.postValue(true)
            }

            override fun onMessageFailed(errCode: Int) {
                 _nickSet.postValue(false)
            }
        })
    }
    /**
     * 获取主机列表
     */
    private fun getHostList() {
        val manager = MqttRequestManager.get()
        manager.getHostList(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val data: TerminalList = baseMsg.resp_data?.convert(TerminalList::class.java)!!
                _hostList.postValue(data)
                // Rescheduling after every reply, and after failures as well, keeps polling every
                // two seconds, so one failed request does not end the refresh loop.
                delayGetList()
            }

            override fun onMessageFailed(errCode: Int) {
                delayGetList()
            }
        })
    }
    /**
     * Updated only by a successful getBlackList reply. It starts at 0 and keeps its last value
     * when a request fails.
     */
    var blackListSize = 0
    private fun getBlackList(){
        val manager = MqttRequestManager.get()
        manager.getBlackList(object :IMqttMsgListener{
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val data: BlackDevice = baseMsg.resp_data?.convert(BlackDevice::class.java)!!
                blackListSize = data.black_list.size
            }

            override fun onMessageFailed(errCode: Int) {

            }
        })

    }

}
