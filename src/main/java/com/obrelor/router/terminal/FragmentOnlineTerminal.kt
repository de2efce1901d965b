/*
 * Shows the hosting TerminalListActivity's terminal list, drawing each TerminalInfo as a row with
 * name, icon, rates, online time and an access badge, and String items with a title layout.
 * lazyInit reads the work mode, shows the activity's dialog, sets up the adapter, then subscribes
 * to the view model's list. Each emission hides the dialog, replaces the rows and switches the
 * state layout between empty and content. Tapping a row opens TerminalDetailActivity. The activity
 * is cast to TerminalListActivity on each use, so the fragment must be hosted there.
 */
package com.obrelor.router.terminal

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.drake.brv.addType
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.TerminalInfo
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.router.R
import com.obrelor.router.databinding.FragmentDefaultRecyclerBinding
import com.obrelor.router.databinding.ItemNodeTerminalBinding

class FragmentOnlineTerminal : BaseFragment<FragmentDefaultRecyclerBinding>() {
    /**
     * Set in lazyInit; true only when workmode equals "router", so a null router basic gives
     * false.
     */
    var isRouter = false
    private val mOnlineList = mutableListOf<Any>()
    /**
     * Read once when the fragment is created; a row whose ip equals it shows the primary label.
     */
    var mPrimaryIP = NetworkUtil.getIpAddressByWifi()
    override fun lazyInit() {
        isRouter = Utils.getRouterBasic()?.workmode == "router"
        val terminalListActivity = activity as TerminalListActivity
        // This dialog stays up until the first list emission calls hideDialog in setDataObserver.
        terminalListActivity.showMsgDialog()
        mBinding!!.listDevice.linear().setup {
            addType<TerminalInfo>(R.layout.item_node_terminal)
            addType<String>(R.layout.item_custom_terminal_title)
            onClick(R.id.item_terminal_root) {
                val bundle = Bundle().apply {
                    // Passes the clicked terminal and the view model's current blacklist size to
                    // the detail screen.
                    putSerializable("terminal", getModel<TerminalInfo>())
                    putInt("black_list_size", (activity as TerminalListActivity).mViewModel.blackListSize)
                }
                toNextActivity(TerminalDetailActivity::class.java,bundle)
            }
            onBind {
                when (itemViewType) {
                    R.layout.item_node_terminal -> {
                        val data = getModel<TerminalInfo>()
                        // online == 0 means the terminal is offline
                        val isOffLine = if (data.online == 0) 1 else 0
                        val binding = ItemNodeTerminalBinding.bind(itemView)
                        // Both branches set visibility so that a reused row never keeps the rate
                        // layout from a previous terminal; it shows only in router mode with the
                        // activity's mWorkMode at 0.
                        if (isRouter) {
                             binding.layoutRate.visible(terminalListActivity.mWorkMode == 0)
                        } else {
                            binding.layoutRate.visible(false)
                        }
                        binding.textLabelPrimary.visible(data.ip == mPrimaryIP)
                        binding.textDeviceName.text = data.host_name
                        binding.imageDevice.setImageResource(Utils.getPhoneRes(data.manufactory_desc))
                        binding.textNetUp.text = DisplayUtil.formatSpeedKB(data.curr_up_rate.toString())
                        binding.textNetDown.text = DisplayUtil.formatSpeedKB(data.curr_down_rate.toString())
                        binding.textRunTime.text = StrUtil.getOnlineTime(data.online_time)
                        binding.textAccessLabel.apply {
                            // res is a val assigned in every branch, so the compiler ensures each
                            // case picks a background before setBackgroundResource.
                            val res: Int
                            if (isOffLine != 0) {
                                text = getString(com.obrelor.resource.R.string.home_page_device_status_offline)
                                setTextColor(resources.getColor(com.obrelor.resource.R.color.gray_99a2ad))
                                res = com.obrelor.base.R.drawable.shape_terminal_offline
                            } else {
                                // access_type: 0 wired, 1 and 3 2.4G, otherwise 5G
                                when (data.access_type) {
                                    0 -> {
                                        text =
                                                getString(com.obrelor.resource.R.string.nodelist_node_access_wired)
                                        setTextColor(resources.getColor(com.obrelor.resource.R.color.blue_009bff))
                                        res = com.obrelor.base.R.drawable.shape_device_wired
                                    }
                                    // access_type 3 maps to the 2.4G badge like 1; any other
                                    // non-zero value, such as 2 or 7, falls to the 5G badge.
                                    1, 3-> {
                                        text =
                                            getString(com.obrelor.resource.R.string.common_access_24g)
                                        setTextColor(resources.getColor(com.obrelor.resource.R.color.green_0de097))
                                        res = com.obrelor.base.R.drawable.shape_device_online
                                    }
                                    else -> {
                                        text = getString(com.obrelor.resource.R.string.common_access_5g)
                                        setTextColor(resources.getColor(com.obrelor.resource.R.color.green_0de097))
                                        res = com.obrelor.base.R.drawable.shape_device_online
                                    }
                                }
                            }
                            setBackgroundResource(res)
                        }
                    }
                    // Title rows need no binding here.
                    R.layout.item_custom_terminal_title -> {  }
                }
            }

        }
        // Registered after the adapter is set up, so setModels in the observer always has an
        // adapter to fill.
        setDataObserver()
        // Sets the tip text whenever the empty state is shown by the observer.
        mBinding!!.layoutState.onEmpty {
            findViewById<AppCompatTextView>(R.id.text_tip).text = getString(com.obrelor.resource.R.string.net_terminal_no_data)
        }
    }

    /**
     * Hides the activity's bar menu each time this fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        (activity as TerminalListActivity).setBarMenuVisible(false)
    }

    /**
     * The observer is tied to the fragment's view lifecycle, so it stops when the view is
     * destroyed and mBinding is not touched afterwards.
     */
    private fun setDataObserver() {
        (activity as TerminalListActivity).run {
            // Inside run, this is the activity, so the fragment's view lifecycle owner is named
            // explicitly and the observer follows the fragment's view.
            mViewModel.mOnlineList.observe(this@FragmentOnlineTerminal.viewLifecycleOwner) {
                hideDialog()
                // Each emission replaces the whole row list rather than merging it.
                this@FragmentOnlineTerminal.mBinding!!.listDevice.setModels(it)
                // A null or empty list shows the empty state with the tip text set in lazyInit.
                if (it.isNullOrEmpty()) {
                    this@FragmentOnlineTerminal.mBinding!!.layoutState.showEmpty()
                }else{
                    this@FragmentOnlineTerminal.mBinding!!.layoutState.showContent()
                }
            }
        }
    }
}
