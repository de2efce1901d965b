/*
 * Detail page shown as the second page of DeviceMoreInfoActivity, which it must be hosted by,
 * because every host access is a hard cast. It reads the node and repeater flags from the host and
 * fills model, IP, MAC, SN and version fields either from the host's MeshTopo or from
 * Utils.getRouterBasic. It then wires the back button to the host and observes the host view
 * model's mAdvance to show system time and uptime.
 */
package com.obrelor.router.moreinfo

import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.resource.R
import com.obrelor.router.databinding.FragmentDetailInfoBinding
import com.obrelor.base.R as BaseR

/**
 * 关于页面详细信息
 */
class FragmentDetailInfo :BaseFragment<FragmentDetailInfoBinding>() {

    //判断设备是mesh节点还是路由器
    private var isNode = false
    //是否是中继
    private var isRepeater = false

    override fun lazyInit() {
        getMBinding()?.apply {
            pageTitle.textTitle.setText(R.string.manage_info_title_detail)
            isNode = (activity as DeviceMoreInfoActivity).getInfoType()
            isRepeater = (activity as DeviceMoreInfoActivity).getRepeater()
            // Router: system section only. Non-repeater node: child software only. Repeater node:
            // system, run time and child software.
            layoutSystem.visible(!isNode || isRepeater)
            layoutRunTime.visible(isRepeater)
            layoutChildSoft.visible(isNode)
            if (isNode) {
                (activity as DeviceMoreInfoActivity).getMeshData()?.let {
                    textMode.text = it.devModel
                    textIpaddr.text = it.ip
                    textMac.text = it.mac.uppercase()
                    textSn.text = it.sn
                    textChildSoft.text = it.currentVersion
                }
            }else{
                // For a router, hardware and software versions are shown; a null basic record
                // leaves the fields empty.
                Utils.getRouterBasic()?.let {
                    textMode.text = it.model
                    textIpaddr.text = it.ip
                    textMac.text = it.mac.uppercase()
                    textSn.text = it.sn
                    textSoft.text = it.soft_ver
                    textHard.text = it.hard_ver
                }
            }
        }
        setPageViewAction()
        setDataObserver()
    }

    private fun setPageViewAction() {
        getMBinding()!!.apply {
            setOnClick(pageTitle.btnBack){
                when(it.id){
                    // Delegating to the host removes this page rather than closing the activity.
                    BaseR.id.btn_back -> {
                        (activity as DeviceMoreInfoActivity).onBackPressed()
                    }
                }
            }
        }
    }

    private fun setDataObserver(){
        (activity as DeviceMoreInfoActivity).apply {
            // Bound to this fragment as lifecycle owner, and binding access is null-checked in
            // case the view is gone.
            mViewModel.mAdvance.observe(this@FragmentDetailInfo){ advance ->
                this@FragmentDetailInfo.getMBinding()?.let {
                    it.textSystemTime.text = advance.systime
                    // Raw uptime is formatted by StrUtil.getOnlineTime before display.
                    it.textRunTime.text = StrUtil.getOnlineTime(advance.uptime)
                }
            }
        }
    }

}
