/*
 * Shows and edits the device's LAN address, netmask, DHCP range, lease time and LAN DNS, then
 * saves them back through InnerNetworkViewModel. initValues reads the work mode and extender
 * status from the intent extras, then wires the listeners and LiveData observers. When the
 * mDhcpConfig LiveData delivers a config, the observer fills the fields and decides whether the
 * LAN IP may be edited. Pressing save calls getIPConflict; the conflict list comes back through
 * mConflictCfg and drives submitDHCP, which validates the input and calls setInnerDhcp. The
 * keyboard listener and the IP text watcher share isShowKeyBoard and isIPChange, so the DHCP range
 * is recomputed after the user finishes typing a new LAN IP.
 */
package com.obrelor.router.inner

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.ConflictInfo
import com.obrelor.base.bean.router.mqtt.DhcpConfig
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RouterUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.ClearEditText
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.router.databinding.ActivityInnerNetworkBinding
import kotlin.math.min

class InnerNetworkActivity : BaseVMActivity<ActivityInnerNetworkBinding,
        InnerNetworkViewModel>() {
    /**
     * Work mode from the "work_mode" extra, default 0. Mode 0 counts as router mode: it shows the
     * DHCP and DNS sections and is the only mode that validates them.
     */
    private var mWorkMode = 0
    private var isRouter = false
    private var lanIPEnable = false
    /**
     * True only on an "extender" device in mode 2. In that case submitDHCP rejects a LAN IP that
     * leaves the previously loaded subnet.
     */
    private var isCheckLan = false
    /**
     * Set by the keyboard listener. It lets the IP watcher and the start/end field clicks tell a
     * live edit from a programmatic change.
     */
    private var isShowKeyBoard = false
    /**
     * Set when the LAN IP is typed while the keyboard is up. It is cleared once the keyboard hides
     * and updateStartAndEndIP has run.
     */
    var isIPChange = false
    private var isExtendOk = false
    /**
     * Assigned only in the mDhcpConfig observer. submitDHCP writes into it, so a save must not run
     * before a config has arrived, or the lateinit access throws.
     */
    private lateinit var mDhcpConfig: DhcpConfig
    /**
     * Lease time in hours, kept as a decimal string. It is sent only when DHCP is enabled at save
     * time.
     */
    private var mLeaseTime = ""
    /**
     * Snapshot of the loaded LAN IP and mask. After a successful save it decides whether to offer
     * a reboot, and in extender mode 2 it anchors the subnet check.
     */
    private var mLastLanIP = ""
    private var mLastMask = ""

    override fun viewModelClass() = InnerNetworkViewModel::class.java
    
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(R.string.manage_function_intr_config)
        showMsgDialog()
        intent.extras?.let {
            mWorkMode = it.getInt("work_mode",0)
            isExtendOk = it.getBoolean("extender_status")
        }
        // Only mode 0 counts as router mode, so the DHCP and DNS layouts are hidden in every other
        // mode.
        isRouter = mWorkMode == 0
        isCheckLan = Utils.getMageDevType() == "extender" && mWorkMode == 2
        mBinding.apply {
            layoutRouterDhcp.visible(isRouter)
            layoutRouterDns.visible(isRouter)
        }
        setPageViewAction()
        setDataObserver()
    }

    /**
     * 监听冲突信息、保存结果和DHCP配置
     */
    private fun setDataObserver() {
        // Second half of a save: the save click requests conflicts, and their arrival here runs
        // the actual submit.
        mViewModel.mConflictCfg.observe(this) {
            submitDHCP(it)
        }

        mViewModel.mDhcpSet.observe(this) {
            hideDialog()
            if (it) {
                TToast.showToastSuccess(R.string.common_save_success)
                // Reboot is offered only if the saved IP text differs from the snapshot taken at
                // load time. mLastLanIP is not refreshed after a save.
                if (mLastLanIP != mBinding.editIpaddr.text.toString())
                    showRebootDialog()
            }
        }
        mViewModel.mDhcpConfig.observe(this) {
            hideDialog()
            if (it != null) {
                mBinding.layoutScroll.visible()
                mDhcpConfig = it
                // Editable LAN IP rules. On an extender device it is editable only when
                // extender_status is false. Otherwise mode 1 allows editing only when the extender
                // is not connected or DHCP is on ("1"), mode 2 only when the extender is not
                // connected, and any other mode always allows it.
                lanIPEnable = if (Utils.getMageDevType() == "extender") {
                    !isExtendOk
                } else {
                    when (mWorkMode) {
                        1 -> {
                            if (isExtendOk) {
                                mDhcpConfig.dhcp_en == "1"
                            } else {
                                true
                            }
                        }
                        2 -> !isExtendOk
                        else -> true
                    }
                }

                if (mWorkMode != 0) {
                    // Non-router modes always turn off LAN DNS
                    if (mDhcpConfig.lan_dns_en != "0")
                        mDhcpConfig.lan_dns_en = "0"
                }
                // Snapshot before filling the fields. setText triggers the text watchers, but
                // isIPChange stays false while the keyboard is hidden.
                mLeaseTime = mDhcpConfig.dhcp_lease_time
                mLastLanIP = mDhcpConfig.lan_ip
                mLastMask = mDhcpConfig.lan_mask
                mBinding.apply {
                    pageTitle.titleMenu.isEnabled = lanIPEnable
                    editIpaddr.apply {
                        isEnabled = lanIPEnable
                        alpha = if (lanIPEnable) 1.0f else 0.5f
                        setText(mLastLanIP)
                    }
                    editMask.apply {
                        isEnabled = lanIPEnable
                        alpha = if (lanIPEnable) 1.0f else 0.5f
                        setText(mLastMask)
                    }
                    btnDhcp.isChecked = mDhcpConfig.dhcp_en == "1"
                    editStartIp.setText(mDhcpConfig.start_ip)
                    editEndIp.setText(mDhcpConfig.end_ip)
                }
                // Lease display: under 24 hours it shows hours, otherwise whole days by integer
                // division. For example, 168 becomes 7 days and 30 becomes 1 day. dhcp_lease_time
                // must parse as an Int, or toInt throws.
                mBinding.textLease.text =
                    if (mLeaseTime.toInt() < 24)
                        "$mLeaseTime${getString(R.string.common_hour)}"
                    else
                        "${(mLeaseTime.toInt() / 24)}${getString(R.string.common_day)}"
                mBinding.apply {
                    btnDns.isChecked = mDhcpConfig.lan_dns_en == "1"
                    editDnsPrimary.setText(mDhcpConfig.lan_dns1)
                    editDnsSub.setText(mDhcpConfig.lan_dns2)
                }

            } else {
                // With no config, the scroll layout stays hidden and the save menu follows
                // lanIPEnable's current value, which is false until a config has loaded.
                mBinding.apply {
                    pageTitle.titleMenu.isEnabled = lanIPEnable
                }
            }
        }
    }

    /**
     * Once the user confirms, a local MQTT connection navigates to the main route through ARouter;
     * otherwise the page just goes back.
     */
    private fun showRebootDialog() {
        DialogUtil.showNormalRebootDialog { _, isOK ->
            if (isOK) {
                if (Utils.isMqttLocal()) {
                    ARouter.getInstance().build("/home/module/main").navigation()
                } else
                    onBackPressed()
            }
        }.show()
    }

    /**
     * INPUT CONDITION
     */
    private fun isBtnEnable() {
        val isEnable = with(mBinding) {
            if (mWorkMode == 0) {
                editIpaddr.text.toString().isNotEmpty() &&
                        editMask.text.toString().isNotEmpty() &&
                        (!btnDhcp.isChecked || (
                                editStartIp.text.toString()
                                    .isNotEmpty() && editEndIp.text.toString().isNotEmpty()
                                )) &&
                        (!btnDns.isChecked || (
                                editDnsPrimary.text.toString().isNotEmpty()
                                )
                                )
            } else {
                editIpaddr.text.toString().isNotEmpty() && editMask.text.toString().isNotEmpty()
            }
        }
        mBinding.pageTitle.titleMenu.isEnabled = isEnable && lanIPEnable
    }


    private fun setPageViewAction() {
        PhoneUtil.listenKeyboardVisible(this, object : PhoneUtil.KeyboardShowListener {
            // Closing the keyboard after an IP edit is the main trigger for recomputing the DHCP
            // range.
            override fun onKeyboardShown(isShow: Boolean) {
                isShowKeyBoard = isShow
                if (!isShow && isIPChange) {
                    updateStartAndEndIP()
                    isIPChange = false
                }
            }
        })

        mBinding.apply {
            btnDhcp.setOnCheckedChangeListener { _, isChecked ->
                layoutDhcp.visible(isChecked)
                PhoneUtil.hideSoftInput(this@InnerNetworkActivity)
                isBtnEnable()
            }

            btnDns.setOnCheckedChangeListener { _, isChecked ->
                layoutDns.visible(isChecked)
                PhoneUtil.hideSoftInput(this@InnerNetworkActivity)
                isBtnEnable()
            }

            editIpaddr.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                               after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Flags only edits made while the keyboard is shown, so setText calls from the
                // config observer do not schedule a range recompute.
                override fun afterTextChanged(s: Editable?) {
                    if (isShowKeyBoard)
                        isIPChange = true
                }
            })

            addAfterTextChanged(
                editIpaddr,
                editMask,
                editStartIp,
                editEndIp,
                editDnsPrimary
            ) {
                isBtnEnable()
            }


            setOnClick(pageTitle.btnBack, pageTitle.titleMenu, textLease) {
                when (it) {
                    pageTitle.btnBack -> onBackPressed()
                    // Any pending IP change is applied to the range first, so the submit reads the
                    // updated start and end values. Validation and saving continue in submitDHCP
                    // once conflicts arrive.
                    pageTitle.titleMenu -> {
                        if (isIPChange) {
                            PhoneUtil.hideSoftInput(this@InnerNetworkActivity)
                            updateStartAndEndIP()
                        }
                        mViewModel.getIPConflict()
                    }
                    textLease -> {
                        showLeaseTimeDialog()
                    }
                }
            }

            editStartIp.setEditClickListener(object : ClearEditText.IEditClick{
                // Tapping the start or end field with an IP edit pending hides the keyboard. The
                // keyboard listener then rewrites the range before the user edits it.
                override fun onEditClick(view: View) {
                    if (isIPChange && isShowKeyBoard) {
                        PhoneUtil.hideSoftInput(this@InnerNetworkActivity)
                    }
                }
            })

            editEndIp.setEditClickListener(object : ClearEditText.IEditClick{
                override fun onEditClick(view: View) {
                    if (isIPChange && isShowKeyBoard) {
                        PhoneUtil.hideSoftInput(this@InnerNetworkActivity)
                    }
                }
            })
        }
    }


    /**
     * Checks run in order, and each failure returns without saving: LAN IP and mask, then DHCP
     * range and DNS (router mode only), then the extender subnet rule, then conflicts with other
     * interfaces.
     */
    private fun submitDHCP(conflictList: List<ConflictInfo>) {
        val ipaddr = mBinding.editIpaddr.text.toString()
        val mask = mBinding.editMask.text.toString()
        if (!RouterUtil.verifyInnerLan(ipaddr, mask))
            return
        val startIp = mBinding.editStartIp.text.toString()
        val endIp = mBinding.editEndIp.text.toString()
        val primaryDns = mBinding.editDnsPrimary.text.toString()
        val subDns = mBinding.editDnsSub.text.toString()
        if (mWorkMode == 0) {
            if (mBinding.btnDhcp.isChecked && !RouterUtil.verifyInnerDhcp(startIp, endIp, ipaddr, mask))
                return
            if (mBinding.btnDns.isChecked && !RouterUtil.verifyDns(primaryDns, subDns))
                return
        }
        if (isCheckLan) {
            val lastLan = RouterUtil.ipToInt(mLastLanIP) and RouterUtil.ipToInt(mLastMask)
            val lanNeed = RouterUtil.ipToInt(mLastMask) and RouterUtil.ipToInt(ipaddr)
            if (lastLan != lanNeed) {
                TToast.showToastWarning(R.string.tw_lan_same_as_up)

                return
            }
        }
        if (!parseIpConflict(
                ipaddr,
                mask,
                conflictList
            )
        )
            return
        PhoneUtil.hideSoftInput(this)
        showMsgDialog(R.string.common_save_ing)
        // Start, end and lease are written only when DHCP is on, and the DNS servers only when DNS
        // is on; otherwise the loaded values go back unchanged.
        mDhcpConfig.lan_ip = ipaddr
        mDhcpConfig.lan_mask = mask
        mDhcpConfig.dhcp_en = if (mBinding.btnDhcp.isChecked) "1" else "0"
        mDhcpConfig.lan_dns_en = if (mBinding.btnDns.isChecked) "1" else "0"
        if (mBinding.btnDhcp.isChecked) {
            mDhcpConfig.start_ip = startIp
            mDhcpConfig.end_ip = endIp
            mDhcpConfig.dhcp_lease_time = mLeaseTime
        }
        if (mBinding.btnDns.isChecked) {
            mDhcpConfig.lan_dns1 = primaryDns
            mDhcpConfig.lan_dns2 = subDns
        }
        mViewModel.setInnerDhcp(mDhcpConfig)
    }

    private fun parseIpConflict(
        ipaddr: String,
        mask: String,
        list: List<ConflictInfo>
    ): Boolean {
        val lanip = RouterUtil.ipToInt(ipaddr)
        val lanmask = RouterUtil.ipToInt(mask)
        list.forEach {
            // IP或掩码为空、为0.0.0.0则不判断
            if (!it.ip.isNullOrBlank() && !it.mask.isNullOrBlank() &&
                it.ip != "0.0.0.0" && it.mask != "0.0.0.0"
            ) {
                val name = it.name.lowercase()
                if (name != "lanip") {
                    val ip2 = RouterUtil.ipToInt(it.ip)
                    val mask2 = RouterUtil.ipToInt(it.mask)
                    val v1 = lanip and min(lanmask, mask2)
                    val v2 = ip2 and min(lanmask, mask2)
                    if (v1 == v2) {
                        // An unknown interface name leaves the source label empty in the message.
                        val src = when (it.name.lowercase()) {
                            "wanip" -> getString(R.string.tw_ip_name_wanip)
                            "vlan2ip" -> getString(R.string.tw_ip_name_vlan2ip)
                            "pptpserverip" -> getString(R.string.tw_ip_name_pptpserverip)
                            "serverip" -> getString(R.string.tw_ip_name_serverip)
                            "vpncliip" -> getString(R.string.tw_ip_name_vpncliip)
                            else -> ""
                        }
                        val msg = getString(R.string.tw_lan_segment_format,
                            getString(R.string.tw_lan_ip), src, it.ip)
                        TToast.showToastWarning(msg)
                        return false
                    }
                }
            }
        }
        return true

    }
    fun updateStartAndEndIP() {
        val lanip = mBinding.editIpaddr.text.toString()
        val lanmask = mBinding.editMask.text.toString()
        val startip = mBinding.editStartIp.text.toString()
        val endip = mBinding.editEndIp.text.toString()
        if (RouterUtil.verifyLanIp(lanip) && RouterUtil.verifyLanMask(lanmask)) {
            val ip = RouterUtil.ipToInt(lanip)
            val mask = RouterUtil.ipToInt(lanmask)
            val newStartIp = RouterUtil.ipToInt(startip)
            val newEndIp = RouterUtil.ipToInt(endip)
            val maskAddr = ip and mask
            val ipAdder = getThirdAddr(lanip)
            if (maskAddr != (newStartIp and mask)
                || maskAddr != (newEndIp and mask)
                || ipAdder != getThirdAddr(startip)
                || ipAdder != getThirdAddr(endip)) {
                // Broadcast is the network address with all host bits set, so network + 1 and
                // broadcast − 1 bound the usable hosts.
                val broadcastAddr = mask.inv() or maskAddr
                var minIP = RouterUtil.intToIp(maskAddr + 1)
                var maxIP = RouterUtil.intToIp(broadcastAddr - 1)
                if (ipAdder != getThirdAddr(minIP) || ipAdder != getThirdAddr(maxIP)) {
                    minIP = ipAdder + "." + minIP.split('.')[3]
                    maxIP = ipAdder + "." + maxIP.split('.')[3]
                }
                mBinding.editStartIp.apply {
                    setText(minIP)
                    setSelection(minIP.length)
                }
                mBinding.editEndIp.apply {
                    setText(maxIP)
                    setSelection(maxIP.length)
                }
            }
        }
    }

    /**
     * Returns everything before the last dot, which for a dotted quad is its first three octets.
     */
    private fun getThirdAddr(ip: String): String {
        val i = ip.lastIndexOf(".")
        return ip.substring(0, i)
    }

    /**
     * The choices of 1, 6, 24, 48 and 168 hours are shown as 1 h, 6 h, 1 d, 2 d and 7 d. The
     * current label text picks the preselected entry, which is -1 if it matches none. The chosen
     * hour count replaces mLeaseTime until the next save.
     */
    fun showLeaseTimeDialog() {
        val hourArray = mutableListOf(1, 6, 24, 48, 168)
        val leaseArray = mutableListOf<String>()
        hourArray.forEach {
            if (it < 24) {
                leaseArray.add("$it${getString(R.string.common_hour)}")
            } else {
                leaseArray.add("${(it/24)}${getString(R.string.common_day)}")
            }
        }
        val index = leaseArray.indexOf(mBinding.textLease.text.toString())
        BottomMenu(this)
            .setTitle(getString(R.string.tw_lan_least_time)).setSelection(index)
            .setMenu(leaseArray)
            .setSingleClick(object : BottomMenu.SingleItemClick{
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    mLeaseTime = hourArray[position].toString()
                    mBinding.textLease.text = leaseArray[position]
                }
            }).showMenu()
    }
}
