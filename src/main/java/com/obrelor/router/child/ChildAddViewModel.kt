/*
 * Fetches the child-control rules and then the router's host list over MQTT. It marks hosts whose
 * MAC appears in a rule as guarded, sorts them and posts the result to the activity. The rule
 * request runs first, and the host request starts only from its callbacks, so guard MACs are known
 * before hosts are marked.
 */
package com.obrelor.router.child

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.base.convert
import com.obrelor.base.bean.router.mqtt.ChildOnlineResp
import com.obrelor.base.bean.router.mqtt.TerminalInfo
import com.obrelor.base.bean.router.mqtt.TerminalList
import com.obrelor.base.mqtt.BaseMessage
import com.obrelor.base.mqtt.IMqttMsgListener
import com.obrelor.base.mqtt.MqttRequestManager
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class ChildAddViewModel: BaseViewModel() {
    /**
     * Both a failed and a successful host request post here, so the observer always gets a list.
     */
    private val _terminalConfig = SingleLiveEvent<List<TerminalInfo>>()
    val mTerminalConfig: LiveData<List<TerminalInfo>> = _terminalConfig

    /**
     * This is replaced only when a rule response carries child_online_info, so a failed or empty
     * response keeps the MACs from an earlier resume.
     */
    private var mGuardList: List<String> = ArrayList()
    /**
     * Hosts with the same guard state are ordered by ascending online_time, and guarded hosts sort
     * after unguarded ones. For example, unguarded times 30 and 10 with one guarded host give 10,
     * 30, then the guarded host.
     */
    private var mTerminalComparator = Comparator<TerminalInfo> { p0, p1 ->
        if (p0.isGuard && p1.isGuard || !p0.isGuard && !p1.isGuard) {
            (p0.online_time - p1.online_time).toInt()
        } else {
            if (p0.isGuard) {
                return@Comparator 1
            }
            return@Comparator -1
        }
    }

    /**
     * Every resume repeats the whole chain, so returning from the control screen refreshes the
     * guard marks.
     */
    override fun onResume() {
        super.onResume()
        getChildControlList()
    }

    private fun getTerminalList() {
        MqttRequestManager.get().getHostList(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val list = baseMsg.resp_data?.convert(TerminalList::class.java) as TerminalList
                val listTerminal = list.hosts_list
                if (mGuardList.isNotEmpty()) {
                    for (s in listTerminal) {
                        // Matching is an exact string comparison of the host MAC against the rule
                        // MACs.
                        if (mGuardList.contains(s.mac)) s.isGuard = true
                    }
                }
                Collections.sort(listTerminal, mTerminalComparator)
                _terminalConfig.postValue(listTerminal)
            }

            override fun onMessageFailed(errCode: Int) {
                _terminalConfig.postValue(ArrayList())
            }
        })
    }

    private fun getChildControlList() {
        MqttRequestManager.get().getChildRule(object : IMqttMsgListener {
            override fun onMessageReceived(baseMsg: BaseMessage) {
                val childResp = baseMsg.resp_data?.convert(ChildOnlineResp::class.java) as ChildOnlineResp
                if (childResp.child_online_info != null) {
                    val childRule = childResp.child_online_info!!.child_list
                    val list = ArrayList<String>()
                    for (rule in childRule) {
                        list.add(rule.mac)
                    }
                    mGuardList = list
                }
                // The host list is requested only after the guard MACs have been stored, whether
                // or not any rules came back.
                getTerminalList()
            }

            override fun onMessageFailed(errCode: Int) {
                // A rule failure still loads hosts, marked with whatever guard MACs were kept
                // before.
                getTerminalList()
            }
        })
    }

}
