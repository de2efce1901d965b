/*
 * Lets the user enter static WAN addressing, pre-fills the form from the host activity's view
 * model and writes the checked values back into a WanBasicDetail. lazyInit reads the ISP type from
 * ConfigNetworkActivity and shows the manual VLAN section only when that type is 6. It also keeps
 * the activity's Next button in step with the required fields. getNetworkConfig later reads the
 * fields, validates them, and either fills the passed object or returns null. The host must be
 * ConfigNetworkActivity, or the casts fail.
 */
package com.obrelor.wizard.confignet

import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.WanBasicDetail
import com.obrelor.base.utils.RouterUtil
import com.obrelor.base.widget.TToast
import com.obrelor.wizard.databinding.FragmentGuideStaticBinding
import com.obrelor.resource.R as RR

/**
 * 连接互联网
 */
class FragmentGuideStatic : BaseFragment<FragmentGuideStaticBinding>() {

    /**
     * Set in lazyInit; before that it is 0, so getNetworkConfig would skip all VLAN checks.
     */
    private var mISPType = 0

    override fun lazyInit() {
        mISPType = (activity as ConfigNetworkActivity).getIspType()
        mBinding!!.layoutStaticManual.visible(mISPType == 6)
        addAfterTextChanged(mBinding!!.editIpaddr, mBinding!!.editMask, mBinding!!.editGateway,
            mBinding!!.editDnsPrimary, mBinding!!.editInternet){
            (activity as ConfigNetworkActivity).setNextBtnEnable(when {
                // Next is enabled only when IP, mask, gateway and primary DNS are non-blank, plus
                // the internet VLAN for type 6; secondary DNS and IPTV VLAN are optional.
                mBinding!!.editIpaddr.text.isBlank() ||
                        mBinding!!.editMask.text.isBlank() ||
                        mBinding!!.editGateway.text.isBlank() ||
                        mBinding!!.editDnsPrimary.text.isBlank() ||
                        (mISPType == 6 &&
                                mBinding!!.editInternet.text.isBlank()) -> false
                else -> true
            })
        }
        setDataObserve()
    }

    private fun setDataObserve() {
        val viewModel = (activity as ConfigNetworkActivity).mViewModel
        // A non-null emission overwrites whatever the user typed, and each setText re-runs the
        // listener above, so the Next button is re-evaluated; null emissions leave the fields as
        // they are.
        viewModel.mWanBasic.observe(this) {
            val binding = mBinding!!
            if (it != null) {
                binding.editIpaddr.setText(it.wanBasicCfg.wanIP)
                binding.editMask.setText(it.wanBasicCfg.wanMask)
                binding.editGateway.setText(it.wanBasicCfg.wanGateway)
                binding.editDnsPrimary.setText(it.wanBasicCfg.wanDns1)
                binding.editDnsSub.setText(it.wanBasicCfg.wanDns2)
                binding.editIptv.setText(it.wanBasicCfg.iptvVlanId)
                binding.editInternet.setText(it.wanBasicCfg.vlanId)
            }
        }
    }

    /**
     * 将静态IP地址信息设置到 WanBasicDetail 对象中，校验失败返回 null。
     */
    fun getNetworkConfig(basicWan: WanBasicDetail): WanBasicDetail? {
        // Read first and written back unchanged at the end, so this form never alters the auto-DNS
        // flag.
        val autoDns = basicWan.wanDnsAuto
        val ip = mBinding!!.editIpaddr.text.toString()
        val mask = mBinding!!.editMask.text.toString()
        val gateway = mBinding!!.editGateway.text.toString()
        val dns1 = mBinding!!.editDnsPrimary.text.toString()
        val dns2 = mBinding!!.editDnsSub.text.toString()
        var vlanId = mBinding!!.editInternet.text.toString()
        // A blank internet VLAN becomes "0", and a blank IPTV VLAN becomes "-1", which the check
        // below treats as not set.
        if (vlanId.isBlank()) vlanId = "0"
        var iptvVlanId = mBinding!!.editIptv.text.toString()
        if (iptvVlanId.isBlank()) iptvVlanId = "-1"
        if (!RouterUtil.verifyWanIP(ip, mask, gateway, dns1, dns2)) return null
        if (mISPType == 6) {
            val intVlanId = vlanId.toInt()
            // Accepted range is 2 to 4094, so "1" and "4095" both show the warning and return
            // null; a blank entry ("0") is rejected here too.
            if (2 > intVlanId
                || intVlanId >= 4095){
                TToast.showToastWarning(getString(RR.string.internet_internet_vlan) + getString(RR.string.common_range_format,
                    2, 4094))
                return null
            }
            if (iptvVlanId != "-1"){
                val intIptvVlanId = iptvVlanId.toInt()
                if (2 > intIptvVlanId
                    || intIptvVlanId >= 4095){
                    TToast.showToastWarning(getString(RR.string.internet_iptv_vlan) + getString(RR.string.common_range_format,
                        2, 4094))
                    return null
                }
            }
            // For example, internet 100 and IPTV 100 are rejected; a blank IPTV stays "-1" and
            // never matches.
            if (vlanId == iptvVlanId && vlanId != "0" && iptvVlanId != "0"){
                TToast.showToastWarning(RR.string.internet_vlan_id_same)
                return null
            }
            // VLAN fields are only written for type 6; otherwise basicWan keeps whatever VLAN
            // values it already had.
            basicWan.vlanId = vlanId
            basicWan.iptvVlanId = iptvVlanId
        }
        basicWan.wanType = 1
        basicWan.wanIP = ip
        basicWan.wanMask = mask
        basicWan.wanGateway = gateway
        basicWan.wanDns1 = dns1
        basicWan.wanDns2 = dns2
        basicWan.wanDnsAuto = autoDns
        return basicWan
    }
}
