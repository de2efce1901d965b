/*
 * Shows one mesh node's details and the terminals attached to it, and lets the user reboot,
 * remove, toggle the LED of, or open more info for that node. initValues reads the MeshTopo passed
 * in the intent, gives its sn to NodeDetailViewModel, renders it, and sets up the terminal list;
 * the LiveData observers then redraw the header, LED row and list each time the view model emits.
 * The render methods share isOnline, mNodeData and mTerminalList, so showNodeInfo has to set
 * isOnline before showLedStatus and showTerminalView read it. Button actions call the view model,
 * and its results come back through those observers as toasts or screen exits.
 */
package com.obrelor.router.node

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.LedSet
import com.obrelor.base.bean.router.mqtt.MeshTopo
import com.obrelor.base.bean.router.mqtt.TerminalInfo
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityNodeDetailBinding
import com.obrelor.router.databinding.ItemNodeTerminalBinding
import com.obrelor.router.moreinfo.DeviceMoreInfoActivity
import com.obrelor.router.terminal.TerminalDetailActivity
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import com.obrelor.base.R as BaseR
import com.obrelor.resource.R as RR

class NodeDetailActivity : BaseVMActivity<ActivityNodeDetailBinding, NodeDetailViewModel>() {
    private lateinit var mNodeData: MeshTopo
    private lateinit var mSn: String
    private var isOnline = false
    private var isLedEn = false
    private var isMPP = false
    /**
     * Read once when the activity is created; each terminal whose ip equals it gets the primary
     * label.
     */
    var mPrimaryIP = NetworkUtil.getIpAddressByWifi()
    /**
     * Reference time for offline durations, reset every time a new host list arrives so all rows
     * bound from that list use the same "now".
     */
    var mCurrTimestamp = System.currentTimeMillis()
    private var mTerminalList: List<TerminalInfo> = ArrayList()
    /**
     * Lets content draw under the status bar with dark icons, then pads the title bar down by the
     * status bar height so it does not sit under it.
     */
    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this).fitWindow(false).light(true).apply()
        UltimateBarX.addStatusBarTopPadding(mBinding.pageTitle.root)
    }

    /**
     * The intent must carry a MeshTopo under "node_list", because mSn is read right after this
     * block and is lateinit.
     */
    override fun initValues(savedInstanceState: Bundle?) {
        intent.extras?.let {
            mNodeData = it.getSerializable("node_list") as MeshTopo
            mSn = mNodeData.sn
        }
        mViewModel.setNodeSn(mSn)
        showNodeInfo()
        mBinding.run {
            // Each row is bound from scratch from its TerminalInfo, and tapping a row opens
            // TerminalDetailActivity with that model serialized under "terminal".
            listTerminal.linear().setup {
                addType<TerminalInfo>(R.layout.item_node_terminal)
                onClick(R.id.item_terminal_root) {
                    val bundle = Bundle()
                    bundle.putSerializable("terminal", getModel<TerminalInfo>())
                    toNextActivity(TerminalDetailActivity::class.java, bundle)
                }
                onBind {
                    val item = getModel<TerminalInfo>()
                    // Only online == 0 counts as offline; any other value is shown as online.
                    val offline = item.online == 0
                    val viewItem = ItemNodeTerminalBinding.bind(itemView)
                    viewItem.apply {
                        textDeviceName.text = item.host_name
                        imageDevice.setImageResource(Utils.getPhoneRes(item.manufactory_desc))
                        textLabelPrimary.visible(item.ip == mPrimaryIP)
                        textNetUp.text = DisplayUtil.formatSpeedKB(item.curr_up_rate.toString())
                        textNetDown.text = DisplayUtil.formatSpeedKB(item.curr_down_rate.toString())
                        textRunTime.text = if (offline) {
                            // For offline rows online_time is multiplied by 1000 and subtracted
                            // from mCurrTimestamp, so a value of 60 passes mCurrTimestamp minus
                            // 60000 to getOfflineTime; online rows pass online_time unchanged to
                            // getOnlineTime.
                            StrUtil.getOfflineTime(mCurrTimestamp - item.online_time * 1000)
                        } else {
                            StrUtil.getOnlineTime(item.online_time)
                        }
                    }
                    viewItem.textAccessLabel.apply {
                        // Every branch below assigns bgRes exactly once, so it can be a val
                        // applied after the branching.
                        val bgRes: Int
                        if (offline) {
                            text = getString(RR.string.home_page_device_status_offline)
                            setTextColor(ContextCompat.getColor(this@NodeDetailActivity, RR.color.gray_99a2ad))
                            bgRes = BaseR.drawable.shape_terminal_offline
                        } else {
                            // access type 0: wired, 1/3: 2.4G, others: 5G
                            when (item.access_type) {
                                0 -> {
                                    text = getString(RR.string.nodelist_node_access_wired)
                                    setTextColor(ContextCompat.getColor(this@NodeDetailActivity, RR.color.blue_009bff))
                                    bgRes = BaseR.drawable.shape_device_wired
                                }
                                1, 3 -> {
                                    text = getString(RR.string.common_access_24g)
                                    setTextColor(ContextCompat.getColor(this@NodeDetailActivity, RR.color.green_0de097))
                                    bgRes = BaseR.drawable.shape_device_online
                                }
                                else -> {
                                    text = getString(RR.string.common_access_5g)
                                    setTextColor(ContextCompat.getColor(this@NodeDetailActivity, RR.color.green_0de097))
                                    bgRes = BaseR.drawable.shape_device_online
                                }
                            }
                        }
                        setBackgroundResource(bgRes)
                    }
                }
            }
        }

        setPageViewAction()
        setDataObserver()
    }

    private fun showNodeInfo() {
        // Any nonzero connectStatus counts as online; a nodeType of "controller" marks the primary
        // node, which shows the primary label and hides the remove row.
        isOnline = mNodeData.connectStatus != 0
        isMPP = mNodeData.nodeType == "controller"
        mBinding.run {
            pageTitle.apply {
                titleMenu.setImageResource(RR.mipmap.ic_menu_more)
                textTitle.text = mNodeData.nodeName
            }
            layoutReboot.visible(isOnline)
            // Offline nodes keep the LED row visible but not clickable, while the reboot row is
            // hidden.
            layoutLed.isEnabled = isOnline
            layoutNodeRemove.visible(!isMPP)
            textDeviceStatus.setText(if (isOnline) RR.string.home_page_device_status_online else RR.string.node_manage_node_offline)
            textPrimaryLabel.visible(isMPP)
            imageIcon.setImageResource(Utils.getDeviceIcon(mNodeData.manufacturer, mNodeData.devModel, mNodeData.sn))
        }
        // Only ledEn == 1 means on. Redrawing from mNodeData here also resets isLedEn, undoing any
        // local toggle that the new data does not confirm.
        isLedEn = mNodeData.ledEn == 1
        showLedStatus(isLedEn)
        showTerminalView()
    }

    private fun setDataObserver() {
        mViewModel.mHostList.observe(this) {
            // The timestamp is refreshed before setModels so that offline durations bound in this
            // pass are measured from when the list arrived.
            mCurrTimestamp = System.currentTimeMillis()
            mTerminalList = it
            mBinding.listTerminal.setModels(mTerminalList)
            showTerminalView()
        }

        // Any new node data redraws the whole header, the LED row and the list state, because
        // online status may have changed.
        mViewModel.mNodeData.observe(this) {
            mNodeData = it
            showNodeInfo()
        }

        // The emitted value is not read; every emission closes the progress dialog, shows success
        // and leaves the screen after a delay.
        mViewModel.mDelStatus.observe(this) {
            hideDialog()
            TToast.showToastSuccess(RR.string.node_manage_remove_success)
            onDelayBackPressed()
        }

        mViewModel.mNodeReboot.observe(this) {
            if (it) TToast.showToastSuccess(RR.string.node_reboot_success) else TToast.showToastError(RR.string.node_reboot_failed)
        }

        // Values other than 0 or 1 only close the saving dialog, with no toast.
        mViewModel.mLedSet.observe(this) {
            hideDialog()
            if (it == 0) {
                TToast.showToastSuccess(RR.string.topology_led_closed)
            } else if (it == 1) {
                TToast.showToastSuccess(RR.string.topology_led_open)
            }
        }
    }

    private fun setPageViewAction() {
        mBinding.run {
            setOnClick(pageTitle.btnBack, pageTitle.titleMenu, layoutReboot, layoutLed, layoutNodeRemove) {
                when (it) {
                    pageTitle.btnBack -> {
                        onBackPressed()
                    }
                    pageTitle.titleMenu -> {
                        val bundle = Bundle().apply {
                            putBoolean("isNode", true)
                            putBoolean("node_online", isOnline)
                            putSerializable("node", mNodeData)
                        }
                        // The result comes back through launchActivityResult.
                        toNextActivityForResult(DeviceMoreInfoActivity::class.java, bundle)
                    }
                    layoutReboot -> {
                        showRebootDialog()
                    }
                    layoutLed -> {
                        // The flag is flipped before the request is sent, and the LED row is not
                        // redrawn here; it changes only when mNodeData emits and showNodeInfo
                        // reads ledEn again.
                        isLedEn = !isLedEn
                        showMsgDialog(getString(RR.string.common_saving_configs))
                        mViewModel.setNodeLed(LedSet(mSn, if (isLedEn) 1 else 0))
                    }
                    layoutNodeRemove -> {
                        showRemoveDialog()
                    }
                }
            }
        }
    }

    /**
     * Reads isOnline, so it must run after showNodeInfo has set it. Offline, the label drops the
     * on/off status and the icon is drawn at half opacity.
     */
    private fun showLedStatus(isOpen: Boolean) {
        val strStatus = getString(if (isOpen) RR.string.topology_led_status_on else RR.string.topology_led_status_off)
        mBinding.run {
            textLed.apply {
                text =
                    if (isOnline) {
                        getString(RR.string.topology_led_status_format, strStatus)
                    } else {
                        getString(RR.string.manage_function_led)
                    }
                // Online and on gives red, online and off gives dark gray, and offline is gray
                // whatever the LED state.
                val color = if (isOnline) {
                    if (isOpen) RR.color.red_ff6905 else RR.color.black_636970
                } else {
                    RR.color.gray_99a2ad
                }
                setTextColor(ContextCompat.getColor(this@NodeDetailActivity, color))
            }
            imageLed.apply {
                alpha = if (isOnline) 1f else 0.5f
                setImageResource(
                    if (isOpen)
                        RR.mipmap.ic_led_on
                    else RR.mipmap.ic_led_off
                )
            }
        }
    }

    private fun showTerminalView() {
        val isListEmpty = mTerminalList.isEmpty()
        // An offline node always shows the error state with the disconnected icon, even if
        // terminals were received earlier.
        if (!isOnline) {
            mBinding.listState.onError { view, errorMsg ->
                view.findViewById<AppCompatImageView>(R.id.image_no_data).setImageResource(RR.mipmap.ic_wifi_disconnected)
                view.findViewById<AppCompatTextView>(R.id.text_tip).text = getString(RR.string.manage_dev_status_offline)
            }.showError()
        } else {
            if (isListEmpty) {
                mBinding.listState.showEmpty()
            } else {
                mBinding.listState.showContent()
            }
        }
        mBinding.layoutState.layoutParams.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Wrap content for one to four terminals, otherwise height 0
            it.height =
                if (isListEmpty || mTerminalList.size > 4) 0
                else ViewGroup.LayoutParams.WRAP_CONTENT
            // Assigning the params object back is what makes the view lay itself out again;
            // changing the fields alone would not.
            mBinding.layoutState.layoutParams = it
        }
        // With three terminals the container wraps its content and the count text gets 3; with
        // zero or five it gets height 0.
        mBinding.textTerminalNum.text =
            getString(RR.string.node_manage_terminal_count_format, mTerminalList.size)
    }

    /**
     * Confirming shows a progress dialog and starts the delete; the mDelStatus observer closes it
     * and leaves the page.
     */
    private fun showRemoveDialog() {
        DialogUtil.buildNormalDialog(
            getString(RR.string.node_manage_remove_pop_title),
            getString(RR.string.node_manage_remove_pop_text),
            getString(RR.string.common_cancel),
            getString(RR.string.node_opetation_remove),
            confirmClick = {
                showMsgDialog(getString(RR.string.node_manage_remove_ing))
                mViewModel.doDelNode(mSn)
            }
        ).show()
    }

    /**
     * No progress dialog here; the outcome appears only as the mNodeReboot toast.
     */
    private fun showRebootDialog() {
        DialogUtil.buildNormalDialog(
            getString(RR.string.node_opetation_reboot),
            getString(RR.string.node_manage_restart_pop_text),
            getString(RR.string.common_cancel),
            getString(RR.string.node_opetation_reboot),
            confirmClick = {
                mViewModel.doRebootDevice(mSn)
            }
        ).show()
    }

    override fun viewModelClass(): Class<NodeDetailViewModel> {
        return NodeDetailViewModel::class.java
    }

    /**
     * DeviceMoreInfoActivity can ask this screen to close too by returning back_to_node_topology
     * as true; a null intent or a missing extra keeps it open.
     */
    override fun launchActivityResult(resultCode: Int, data: Intent?) {
        if (data != null && data.getBooleanExtra("back_to_node_topology", false)) finish()
    }
}
