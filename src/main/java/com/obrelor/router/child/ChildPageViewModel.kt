/*
 * Exposes the router's child-control state to the child screens over MQTT. The rules are read on
 * every resume and again after each successful save, so mChildInfo follows the list the router
 * stores. Saving shows a load dialog that both outcomes close. App categories and renaming are
 * one-shot requests whose results arrive as single events.
 */
package com.obrelor.router.child

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.ChildOnlineInfo
import com.obrelor.base.bean.router.mqtt.ChildOnlineResp
import com.obrelor.base.bean.router.mqtt.FilterTotal
import com.obrelor.base.bean.router.mqtt.TerminalNick
import com.obrelor.base.bean.router.mqtt.TerminalNickBody
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager

/**
 * Child control of the child screens over MQTT: the router's child rules (fetched each time a screen
 * resumes and after each save), the apps of each category, saving the whole rule list and renaming a device.
 */
class ChildPageViewModel : BaseViewModel() {

    /**
     * Plain LiveData, not a single event, so a screen that subscribes again gets the last rule
     * list again.
     */
    private val _childInfo = MutableLiveData<ChildOnlineInfo>()
    val mChildInfo: LiveData<ChildOnlineInfo> = _childInfo

    // true when the rule list was saved
    private val _ruleSet = SingleLiveEvent<Boolean>()
    val mRuleSet: LiveData<Boolean> = _ruleSet

    private val _filterInfo = SingleLiveEvent<FilterTotal>()
    val mFilterInfo: LiveData<FilterTotal> = _filterInfo

    // the new name, empty when it was not saved
    private val _nameSet = SingleLiveEvent<String>()
    val mNameSet: LiveData<String> = _nameSet

    override fun onResume() {
        super.onResume()
        getChildRule()
    }

    private fun getChildRule() {
        MqttRequestManager.get().getChildRule(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val data = baseMsg.resp_data?.convert(ChildOnlineResp::class.java)
                // A reply without a body still posts an empty rule set (0 and an empty list), so
                // the screen leaves its loading state.
                _childInfo.postValue(data?.child_online_info ?: ChildOnlineInfo(0, mutableListOf()))
            }

            // A failed read posts nothing, so the previous rule list stays.
            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

    fun setChildControl(body: ChildOnlineInfo) {
        showLoadDialog()
        MqttRequestManager.get().setChildRule(body, object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                hideLoadDialog()
                _ruleSet.postValue(true)
                // Reads again after a save, so mChildInfo shows what the router stored rather than
                // the body that was sent.
                getChildRule()
            }

            override fun onMessageFailed(errCode: Int) {
                hideLoadDialog()
                _ruleSet.postValue(false)
            }
        })
    }

    fun getApplyFilter() {
        MqttRequestManager.get().getApplyFilter(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                // A reply without a body yields a default FilterTotal rather than no event.
                _filterInfo.postValue(baseMsg.resp_data?.convert(FilterTotal::class.java) ?: FilterTotal())
            }

            override fun onMessageFailed(errCode: Int) {
            }
        })
    }

    fun setHostNick(terminalNick: TerminalNick) {
        // The body wraps a one-element list, so each call renames one device.
        MqttRequestManager.get().setTerminalNick(TerminalNickBody(mutableListOf(terminalNick)), object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                _nameSet.postValue(terminalNick.host_name)
            }

            override fun onMessageFailed(errCode: Int) {
                // An empty string is the failure signal that mNameSet documents.
                _nameSet.postValue("")
            }
        })
    }
}
