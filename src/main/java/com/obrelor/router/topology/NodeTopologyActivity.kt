/*
 * Shows the mesh node topology and lets the user reboot all nodes, run an optimisation, or switch
 * every node's LED. Button taps go to NodeTopologyViewModel requests, and the LiveData fields it
 * exposes deliver the results back as dialog dismissal, toasts, the internet status row and the
 * LED button state. The activity keeps shared state across these callbacks: the LED flag is
 * flipped when the button is tapped and settled by later results, and a counter of failed status
 * reads decides when to show a lost connection.
 */
package com.obrelor.router.topology

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.LedSet
import com.obrelor.base.bean.router.mqtt.MeshTopo
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.widget.NodeTopologyView
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.router.addnode.AddNodeActivity
import com.obrelor.router.databinding.ActivityNodeTopologyBinding
import com.obrelor.router.node.NodeDetailActivity
import com.obrelor.router.node.NodeListActivity

/**
 * Mesh 节点拓扑页。
 */
class NodeTopologyActivity : BaseVMActivity<ActivityNodeTopologyBinding, NodeTopologyViewModel>() {
    private var mSn = ""
    /**
     * Flipped before the LED request is sent, flipped back if that request fails, and replaced by
     * ledEn whenever node data arrives.
     */
    private var isLedOn = true
    /**
     * Counts consecutive status results equal to -1; any other result resets it to zero.
     */
    private var currentFailCount = 0

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(R.string.topology_title)
        mBinding.pageTitle.titleMenu.setImageResource(R.mipmap.ic_menu_plus)

        setPageViewAction()
        setDataObserver()

    }


    private fun setDataObserver() {
        mViewModel.mRebootSet.observe(this){
            hideDialog()
            if (it){
                TToast.showToastSuccess(R.string.node_reboot_success)
            }else{
                TToast.showToastError(R.string.node_reboot_failed)
            }
        }
        mViewModel.mOptimizeSet.observe(this){
            hideDialog()
            if (it){
                TToast.showToastSuccess(R.string.node_optimize_success)
            }else{
                TToast.showToastError(R.string.node_optimize_failed)
            }
        }
        // On success the toast uses the value already flipped at tap time. The button's text,
        // colour and icon change only when node data arrives, in showLedStatus.
        mViewModel.mLedSet.observe(this){
            hideDialog()
            if (it){
                TToast.showToastSuccess(if (isLedOn)R.string.topology_led_open else R.string.topology_led_closed)
            }else{
                isLedOn = !isLedOn
            }
        }
        mViewModel.mConnectStatus.observe(this) {
            // Null and every value other than -1 count as a real reading; null is treated like 0,
            // so it shows the disconnected icon and text.
            if (it == null || it != -1) {
                currentFailCount = 0 // 只要有一次成功，立即清零
                // 更新图标
                if (it?:0 == 1)
                    mBinding.imageNet.setImageResource(R.mipmap.ic_network_connect)
                else{
                    mBinding.imageNet.setImageResource(R.mipmap.ic_network_break)
                }

                mBinding.textNetStatus.text = getString(if (it?:0 == 1) R.string.topology_internet_connected_title else R.string.topology_internet_disconnected_title)
            } else {
                currentFailCount++ // 只有当返回 -1 时才累加

                if (currentFailCount == 3) {
                    currentFailCount = 0 // 累加到 3 次后，重置计数
                    mBinding.imageNet.setImageResource(R.mipmap.ic_network_break)
                    mBinding.textNetStatus.text = getString(R.string.topology_internet_disconnected_title)
                }
            }
        }

        mViewModel.mNodeData.observe(this) {

            // The status row is made visible only when the first node data arrives.
            mBinding.layoutNetStatus.visible(true)
            mBinding.viewTopology.setTopologyValues(it)
            // Only ledEn equal to 1 means on; any other value shows the LED as off.
            isLedOn = it.ledEn == 1
            mSn = it.sn
            showLedStatus(isLedOn)
        }
    }


    private fun setPageViewAction() {
        mBinding.viewTopology.setItemClickListener(object : NodeTopologyView.ItemClickListener{
            // isMore selects the node list screen over the detail screen; either way the node
            // travels under the key "node_list".
            override fun onItemClick(view: View, isMore: Boolean, node: MeshTopo) {
                val bundle = Bundle().apply {
                    putSerializable("node_list",node)
                }
                toNextActivity(
                    activity = if (isMore) NodeListActivity::class.java else NodeDetailActivity::class.java,
                    bundle = bundle
                )
            }
        })
        // One click handler serves all five views and branches on view id; the back and menu ids
        // come from the base module's R, and the rest from the router module's R.
        setOnClick(mBinding.pageTitle.btnBack, mBinding.pageTitle.titleMenu,mBinding.btnReboot,mBinding.btnOptimize,mBinding.btnLed){
            when(it.id){
                com.obrelor.base.R.id.btn_back -> {onBackPressed()}
                com.obrelor.base.R.id.title_menu ->{
                    toNextActivity(AddNodeActivity::class.java)
                }
                com.obrelor.router.R.id.btn_reboot ->{
                    showRebootDialog()
                }
                com.obrelor.router.R.id.btn_optimize ->{
                    showOptimizeDialog()
                }
                com.obrelor.router.R.id.btn_led -> {
                    // The flag is flipped before sending, so the request carries the new state: 1
                    // for on, 0 for off.
                    isLedOn = !isLedOn
                    showMsgDialog(getString(R.string.common_saving_configs))
                    mViewModel.setNodeAllLed(LedSet(null, if (isLedOn) 1 else 0))
                }
            }

        }
    }

    private fun showLedStatus(isOpen: Boolean) {   
        val status = getString(if (isOpen) R.string.topology_led_status_on else R.string.topology_led_status_off)   
        mBinding.btnLed.apply { 
            text = getString(R.string.topology_led_status_format, status)   
            // Colour and top drawable both follow the state: red with the on icon, grey with the
            // off icon.
            setTextColor(resources.getColor(if (isOpen) R.color.red_ff6905 else R.color.black_636970))   
            setCompoundDrawablesWithIntrinsicBounds(0, if (isOpen) R.mipmap.ic_led_on else R.mipmap.ic_led_off, 0, 0)   
        }   
    }

    private fun showRebootDialog() {
         val title = getString(R.string.topology_whole_network_restart)
        val msg = getString(R.string.topology_whole_network_restart_pop_text)
        val left = getString(R.string.common_cancel)
        val right = getString(R.string.node_opetation_reboot)
        DialogUtil.buildNormalDialog(title,msg,left,right, confirmClick = {

            showMsgDialog(getString(R.string.topology_whole_network_restarting))
            timeFlow(lifecycleScope,1500){
                // The reboot request runs inside timeFlow with lifecycleScope and 1500, after the
                // restarting dialog is already shown.
                mViewModel.doRebootAll()
            }
        }).show()

    }

    private fun showOptimizeDialog() {
        val title = getString(R.string.diagnosis_optimized)
        val msg = getString(R.string.topology_optimization_pop_text)
        val left = getString(R.string.common_cancel)
        val right = getString(R.string.topology_optimization_pop_comfirm)
        // Unlike reboot, optimisation is requested as soon as the progress dialog appears.
        DialogUtil.buildNormalDialog(title,msg,left,right, confirmClick = {
            showMsgDialog(getString(R.string.diagnosis_optimizing))

            mViewModel.doNodeOptimize()
        }).show()
    }

    /**
     * Supplies the ViewModel class that the base activity works with.
     */
    override fun viewModelClass(): Class<NodeTopologyViewModel> {
        return NodeTopologyViewModel::class.java
    }
}
