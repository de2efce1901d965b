/*
 * Runs the management home screen for one router or extender, showing its network state, its
 * terminals and its function shortcuts. initValues reads launch extras and shared device state
 * from Utils, sets up the click handler and the three grids, paints defaults through
 * showPageByData, and only then subscribes to the view model's LiveData. A non-null basic-info
 * response is the main gate: it fills both function lists, switches the layout between router and
 * repeater through showInitData, and cancels or dismisses the delayed loading popup. Page-data
 * responses copy fields into the private state and repaint through showPageByData. Function
 * entries are matched by their translated names, both when tips are attached and when clicks are
 * dispatched.
 */
package com.obrelor.router

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.isVisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.TendaDevice
import com.obrelor.base.bean.router.mqtt.PageDeviceInfo
import com.obrelor.base.bean.router.mqtt.PageWiFi
import com.obrelor.base.bean.router.mqtt.TerminalInfo
import com.obrelor.base.bean.router.mqtt.UsualFunction
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.PopupSafeDialog
import com.obrelor.router.child.ChildPageActivity
import com.obrelor.router.databinding.ActivityRouterMainBinding
import com.obrelor.router.diagnose.DiagnoseActivity
import com.obrelor.router.led.LedActivity
import com.obrelor.router.morefunc.MoreFunctionActivity
import com.obrelor.router.moreinfo.DeviceMoreInfoActivity
import com.obrelor.router.network.NetworkTypeActivity
import com.obrelor.router.speed.SpeedPrepareActivity
import com.obrelor.router.terminal.TerminalListActivity
import com.obrelor.router.timewifi.TimeWiFiActivity
import com.obrelor.router.topology.NodeTopologyActivity
import com.obrelor.router.upgrade.UpgradeDeviceActivity
import com.obrelor.router.wifi.WiFiSettingActivity
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import kotlinx.coroutines.Job
import razerdp.basepopup.BasePopupWindow
import com.obrelor.base.R as BaseR
import com.obrelor.resource.R as RR
import com.obrelor.router.network.R as NR

/**
 * 路由器首页
 */
@Route(path = "/new/router/main")
class RouterMainActivity : BaseVMActivity<ActivityRouterMainBinding, RouterMainViewModel>() {


    /**
     * Recomputed only in showInitData, as mWorkMode being 1, 2 or 3; it chooses between the
     * repeater grid and the usual grid, and between the expander area and the network-info area.
     */
    private var isRepeater = false
    /**
     * Set from net_status == 3 in each page response. It starts true, so the online view shows the
     * normal group before the first response arrives.
     */
    private var isNetNormal = true
    /**
     * True when the page response reports wifi.status 0. Together with isNetNormal it decides
     * which of the normal, error and closed groups is visible.
     */
    private var isWiFiClose = false
    private var isNewVersion = false
    /**
     * Set to true only when the expander info reports isConnected == 1. It gates the link-type
     * text in the page-data observer and chooses between the solid and the dashed line.
     */
    internal var isExtenderOk = false
    /**
     * Filled from the "offline_data" extra. When it is set, showInitData takes the name, type,
     * model and serial from it instead of from Utils.routerBasic.
     */
    private var mOfflineInfo: TendaDevice? = null
    /**
     * Overwritten by workmode on every page response, and passed as "work_mode" to the terminal
     * list screen.
     */
    internal var mWorkMode = 0   //  0: 路由器, 1: 有线中继, 2: 无线中继, 3: WISP中继
    private var pageWifi: PageWiFi? = null
    /**
     * Job from showSafeLoading. Cancelling it before the delay runs keeps the popup from ever
     * appearing after a fast response or after leaving the screen.
     */
    private var mPopTask: Job? = null
    /**
     * Assigned only once the delayed block runs, so it stays null if the job was cancelled first;
     * the safe calls on it rely on that.
     */
    private var mPopSafe: BasePopupWindow? = null

    /**
     * Backs listFunction in router mode. setUsualFuncTip edits tips on these objects in place, and
     * they show on the next models assignment.
     */
    private val mUsualFuncList = mutableListOf<UsualFunction>()
    /**
     * Backs listRepeatFunction in repeater mode. Its entries are filled by setFunctionPanel and
     * its tips by setRepeatFuncTip.
     */
    private val mRepeatFuncList = mutableListOf<UsualFunction>()

    /**
     * Holds at most four online terminals for listExample. It is replaced with a new list on each
     * host-list response.
     */
    private var mExTerminalList = mutableListOf<TerminalInfo>()
    /**
     * The phone's current Wi-Fi SSID, read once at start and passed as "ssid" to the speed test.
     */
    private var mDeviceWiFi = ""
    private var mDeviceName = ""
    private var mDevType = "router"
    /**
     * Starts at 0, and 0 >= -65 takes the "good" branch, so the signal badge reads good until the
     * first page response.
     */
    private var mRssi = 0
    /**
     * Upload and download rates are passed as strings to DisplayUtil.formatSpeedKB when painted.
     */
    private var mUpRate = 0
    private var mDownRate = 0
    /**
     * Read from "node_online", defaulting to true. An offline launch skips the loading popup and
     * paints from mOfflineInfo at once.
     */
    private var isOnline = true

    /**
     * The device_info of the last page response, forwarded as "page_data" to the more-info screen.
     * It is null until that response arrives.
     */
    private var mDeviceInfo: PageDeviceInfo?=null

    override fun setBarColor() {
        // Makes the status bar transparent with light content. The top padding then keeps the
        // title bar from sitting under it.
        UltimateBarX.statusBarOnly(this).fitWindow(false).light(true).apply()
        // 添加状态栏高度的顶部padding
        UltimateBarX.addStatusBarTopPadding(mBinding.pageTitle.root)
    }

    /**
     * The order matters: state first, then list setups, click wiring and a default paint, and
     * observers last, so responses always find the lists and fields ready.
     */
    override fun initValues(savedInstanceState: Bundle?) {
        // 获取 offline device info 参数
        intent.extras?.let {
            // Defaults to online when the extra is absent. The serializable cast assumes the
            // sender put a TendaDevice under "offline_data".
            isOnline = it.getBoolean("node_online", true)
            it.getSerializable("offline_data")?.let { data ->
                mOfflineInfo = data as TendaDevice
            }
        }
        mDeviceName = Utils.manageName
        mDevType = Utils.mageDevType
        mDeviceWiFi = NetworkUtil.getWiFiSsid()
        // 在线且非本地连接时显示加载弹窗
        if (isOnline && !Utils.isMqttLocal()) {
            showSafeLoading()
        }
        // The menu stays disabled until showInitData enables it and sets its icon, so the
        // more-info screen cannot open before device data exists.
        mBinding.pageTitle.titleMenu.isEnabled = false
        //  Expander 配置
        mBinding.layoutExpand.visible(mDevType == "extender")
        // This is the initial split by device type; showInitData later overrides both views by
        // isRepeater.
        mBinding.layoutNetInfo.visible(mDevType != "extender")
        // An offline device is painted straight from mOfflineInfo. The online path only sets the
        // icon here and waits for the basic-info observer to run showInitData.
        if (!isOnline) {
            showInitData()
        } else {
            Utils.currentManageDevice?.let {
                // product is asserted non-null here and throws if the current device has none.
                mBinding.ivNetRight.setImageResource(Utils.getDeviceIcon(it.dev_type, it.product!!, it.sn))
            }
        }

        //  配置常用终端
        mBinding.listExample.divider {
            setDivider(10, true)
        }.grid(4, scrollEnabled = false).setup {
            addType<TerminalInfo>(R.layout.item_example_terminal)
            // Tapping any tile opens the full terminal list rather than that one terminal,
            // carrying the current work mode.
            onClick(R.id.layout_example) {
                val bundle = Bundle()
                bundle.putInt("work_mode", mWorkMode)
                toNextActivity(TerminalListActivity::class.java, bundle)
            }
            onBind {
                // The bound TerminalInfo is stored as the tile's view tag on every bind.
                findView<View>(R.id.layout_example).tag = getModel<TerminalInfo>()
                TerminalItemBinder()
            }
        }.models = mExTerminalList

        //  配置常用功能
        mBinding.listFunction.grid(3, scrollEnabled = false).setup {
            addType<UsualFunction>(R.layout.item_usual_function)
            onBind {
                // The tag carries funcName, the same translated text that the click dispatch below
                // compares.
                findView<View>(R.id.layout_func).tag = getModel<UsualFunction>().funcName
                UsualFunctionBinder()
            }
            onClick(R.id.layout_func) {
                // Clicks are dispatched by translated name. Entries without a branch here go to
                // UsualFunctionClickHandler.
                when (getModel<UsualFunction>().funcName) {
                    getString(RR.string.quick_wifi_set) -> toNextActivity(WiFiSettingActivity::class.java)
                    getString(RR.string.manage_function_net_set) -> toNextActivity(NetworkTypeActivity::class.java)
                    getString(RR.string.manage_function_net_check) -> toNextActivity(DiagnoseActivity::class.java)
                    // Reboot is not sent directly; it first asks for confirmation through
                    // showRebootTip.
                    getString(RR.string.node_opetation_reboot) -> showRebootTip()
                    getString(RR.string.manage_function_child_net) -> toNextActivity(ChildPageActivity::class.java)
                    // The speed test receives the SSID captured when the screen started, not the
                    // current one.
                    getString(RR.string.manage_function_speed_test) -> toNextActivity(SpeedPrepareActivity::class.java, Bundle().apply { putString("ssid", mDeviceWiFi) })
                    else -> UsualFunctionClickHandler(it)
                }
            }
        }.models = mUsualFuncList

        //  配置中继功能
        mBinding.listRepeatFunction.grid(3).setup {
            addType<UsualFunction>(R.layout.item_usual_function)
            onBind {
                findView<View>(R.id.layout_func).tag = getModel<UsualFunction>().funcName
                UsualFunctionNewBinder()
            }
            onClick(R.id.layout_func) {
                // The relay list handles these three names here, the other relay entries in
                // UsualFunctionNewClickHandler.
                when (getModel<UsualFunction>().funcName) {
                    getString(RR.string.quick_wifi_set) -> toNextActivity(WiFiSettingActivity::class.java)
                    getString(RR.string.node_opetation_reboot) -> showRebootTip()
                    getString(RR.string.mine_functionname_device_upgrade) -> toNextActivity(UpgradeDeviceActivity::class.java)
                    else -> UsualFunctionNewClickHandler(it)
                }
            }
        }.models = mRepeatFuncList
        // At this point isOnline, isNetNormal and mRssi hold their defaults, so the first paint
        // shows online, normal network and good signal.
        setPageViewAction()
        showPageByData()
        setDataObserver()
    }

    /**
     * Fills both function lists, with optional entries added only when Utils.judgeSupportFunction
     * accepts the named API path. It runs from the basic-info observer, so support is checked
     * after the device has answered. The order of the add calls is the order of the grid tiles.
     */
    private fun setFunctionPanel() {

        //  构建常用功能列表

        mBinding.textTology.visible(Utils.judgeSupportFunction("/node/list/get"))

        // The Wi-Fi entry is always present; its tip is later set to the formatted Wi-Fi count
        // from page data.
        mUsualFuncList.add(UsualFunction(RR.mipmap.ic_func_wifi, getString(RR.string.quick_wifi_set)))

        mUsualFuncList.add(
            UsualFunction(
                RR.mipmap.ic_func_internet,
                getString(RR.string.manage_function_net_set)
            )
        )
        mUsualFuncList.add(
            UsualFunction(
                RR.mipmap.ic_func_child,
                getString(NR.string.em_setting_box_family)
            )
        )
        // The diagnosis tile appears only if the device supports "/syschk/get".
        if (Utils.judgeSupportFunction("/syschk/get")) {
            mUsualFuncList.add(
                UsualFunction(
                    RR.mipmap.ic_func_diagnosis,
                    getString(RR.string.manage_function_net_check)
                )
            )
        }
        mUsualFuncList.add(UsualFunction(RR.mipmap.ic_func_child, getString(RR.string.manage_function_child_net)))
        mUsualFuncList.add(UsualFunction(RR.mipmap.ic_func_speed, getString(RR.string.manage_function_speed_test)))

        mUsualFuncList.add(
            UsualFunction(
                RR.mipmap.ic_func_reboot,
                getString(RR.string.node_opetation_reboot)
            )
        )

        //  构建中继功能列表
        mRepeatFuncList.add(UsualFunction(RR.mipmap.ic_func_wifi, getString(RR.string.quick_wifi_set)))
        // The repeater list always starts with Wi-Fi. The LAN, work-mode, WPS, admin and time
        // entries each depend on one supported API path.
        if (Utils.judgeSupportFunction("/lan/dhcp_server/get")) {
            mRepeatFuncList.add(
                UsualFunction(
                    RR.mipmap.ic_repeat_lan,
                    getString(RR.string.manage_function_intr_config)
                )
            )
        }

        if (Utils.judgeSupportFunction("/sys/workmode/get")) {
            mRepeatFuncList.add(
                UsualFunction(
                    RR.mipmap.ic_repeat_work,
                    getString(RR.string.manage_function_work_mode)
                )
            )
        }

        if (Utils.judgeSupportFunction("/wps/get")) {
            mRepeatFuncList.add(
                UsualFunction(
                    RR.mipmap.ic_repeat_wps,
                    getString(RR.string.manage_function_wps)
                )
            )
        }
        // LED and reboot are always present in the repeater list; the LED tip shows on or off from
        // page data.
        mRepeatFuncList.add(
            UsualFunction(
                RR.mipmap.ic_repeat_led,
                getString(RR.string.manage_function_led)
            )
        )

        mRepeatFuncList.add(
            UsualFunction(
                RR.mipmap.ic_func_reboot,
                getString(RR.string.node_opetation_reboot)
            )
        )

        if (Utils.judgeSupportFunction("/login/pwd/set")) {
            mRepeatFuncList.add(
                UsualFunction(
                    RR.mipmap.ic_repeat_admin,
                    getString(RR.string.quick_wifi_manage)
                )
            )
        }

        if (Utils.judgeSupportFunction("/wifi/guest/get")) {
            mRepeatFuncList.add(
                UsualFunction(
                    RR.mipmap.ic_repeat_time,
                    getString(RR.string.manage_function_time)
                )
            )
        }

        // The upgrade entry is always added, so the firmware observer can find it by name and set
        // isNewLabel.
        mRepeatFuncList.add(
            UsualFunction(
                RR.mipmap.ic_repeat_upgrade,
                getString(RR.string.mine_functionname_device_upgrade)
            )
        )

        // sub不允许开启账号授权
        if (Utils.currentManageDevice != null) {
            // Account sharing is offered only for a device that is not shared (isShard false) and
            // only over a non-local MQTT connection.
            if (!Utils.currentManageDevice!!.isShard && !Utils.isMqttLocal()) {
                mRepeatFuncList.add(
                    UsualFunction(
                        RR.mipmap.ic_account_authorize_100,
                        getString(NR.string.mesh_setting_share_accounts)
                    )
                )
            }
        }
    }

    //  初始化数据
    private fun showInitData() {
        // Offline, the name comes from mark and mWorkMode keeps its current value, 0 at start, so
        // an offline device is laid out as a router.
        if (mOfflineInfo != null) {
            mDeviceName = mOfflineInfo?.mark!!
        } else {
            // Maps the workmode string to the mode number. For example, "wisp" gives 3, which
            // makes isRepeater true and shows layoutWorkMode. routerBasic and workmode are
            // asserted non-null.
            mWorkMode = when (Utils.routerBasic?.workmode!!) {
                "ap" -> 1
                "apclient" -> 2
                "wisp" -> 3
                else -> 0
            }
        }
        // Example: "apclient" gives mode 2, so the repeater grid and the expander area are shown
        // and the network-info area is hidden.
        isRepeater = mWorkMode in listOf(1, 2, 3)
        // Device type, model and serial come from live state when online and from the offline
        // record otherwise. Each is asserted non-null.
        val devType = if (isOnline) Utils.mageDevType else mOfflineInfo?.dev_type!!
        val model = if (isOnline) Utils.routerBasic?.model!! else mOfflineInfo?.product!!
        val sn = if (isOnline) Utils.routerBasic?.sn!! else mOfflineInfo?.sn!!

        val devIcon = Utils.getDeviceIcon(devType, model, sn)
        // The repeater node image is set only in repeater mode; the router icon and the offline
        // image always get it.
        if (isRepeater) {
            mBinding.imageRepeatNode.setImageResource(devIcon)
        }
        mBinding.ivNetRight.setImageResource(devIcon)
        mBinding.imageOffline.setImageResource(devIcon)
        // The menu is enabled here, after device data exists, with its icon set.
        mBinding.pageTitle.titleMenu.apply {
            setImageResource(RR.mipmap.ic_menu_more)
            isEnabled = true
        }

        // layoutWorkMode appears only in mode 3.
        mBinding.layoutWorkMode.visible(mWorkMode == 3)
        mBinding.imageOffline.setImageResource(devIcon)

        mBinding.layoutNetInfo.visible(!isRepeater)
        mBinding.layoutExpand.visible(isRepeater)
        mBinding.textMoreFunction.visible(!isRepeater)
        mBinding.listRepeatFunction.visible(isRepeater)

        mBinding.listFunction.visible(!isRepeater)
        // Shows the model under the node, live when online and from the offline record otherwise.
        mBinding.textDownNode.text = if (isOnline) Utils.routerBasic?.model else mOfflineInfo?.product!!
        // The terminal count reads 0 until the first host-list response fills it.
        mBinding.textTerminal.text = this.getString(RR.string.manage_terminal_count_format, 0)
    }

    //  根据数据立即页面变化
    private fun showPageByData() {
        // Repaints the whole screen from the private fields. It runs once at start and again after
        // every page response.
        mBinding.pageTitle.textTitle.text = mDeviceName

        //  在线/离线状态
        mBinding.groupOnline.visible(isOnline)
        mBinding.layoutStateOffline.visible(!isOnline)

        // 上网状态
        mBinding.groupNormal.visible(isNetNormal && !isWiFiClose)
        // Example: isNetNormal true with isWiFiClose true shows groupClose, hides both speed
        // texts, and shows the reopen time only when pageWifi.time > 0.
        mBinding.groupError.visible(!isNetNormal)
        mBinding.groupClose.visible(isNetNormal && isWiFiClose)
        mBinding.textTimeOpen.visible(isWiFiClose && (pageWifi?.time ?: 0) > 0)
        // The network-error layout is shown only in router mode; repeaters never get it.
        mBinding.layoutNetError.visible(!isNetNormal && !isRepeater)
        mBinding.textNetUp.visible(isNetNormal && !isWiFiClose)
        mBinding.textNetDown.visible(isNetNormal && !isWiFiClose)
        // The error icon also needs Wi-Fi open, so a closed Wi-Fi with a failed network shows
        // neither the error icon nor the speeds.
        mBinding.ivNetError.visible(!isNetNormal && !isWiFiClose)

        // 分割线
        mBinding.netSolidDivideLine.visible(isNetNormal || isWiFiClose)
        // The dashed line shows only when the network is abnormal and Wi-Fi is open.
        mBinding.netDashDivideLine.visible(!(isNetNormal || isWiFiClose))

        // 信号状态
        mBinding.textNetStatus.apply {
            // Signal thresholds: -60 counts as good, -70 as normal (at or above -75), and -80 as
            // bad.
            if (mRssi >= -65) {
                text = getString(RR.string.manage_dev_rssi_good)
                setTextColor(resources.getColor(RR.color.green_0de097))
                setCompoundDrawablesWithIntrinsicBounds(RR.mipmap.ic_wifi_good, 0, 0, 0)
                setBackgroundResource(R.drawable.shape_wifi_state_good)
            } else if (mRssi >= -75) {
                text = getString(RR.string.manage_dev_rssi_normal)
                setTextColor(resources.getColor(RR.color.yellow_ffb01f))
                setCompoundDrawablesWithIntrinsicBounds(RR.mipmap.ic_wifi_normal, 0, 0, 0)
                setBackgroundResource(R.drawable.shape_wifi_state_normal)
            } else {
                text = getString(RR.string.manage_dev_rssi_bad)
                setTextColor(resources.getColor(RR.color.red_ff5638))
                setCompoundDrawablesWithIntrinsicBounds(RR.mipmap.ic_wifi_bad, 0, 0, 0)
                setBackgroundResource(R.drawable.shape_wifi_state_bad)
            }
        }

        // 网速
        mBinding.textNetUp.text = DisplayUtil.formatSpeedKB(mUpRate.toString())
        // Rates are stringified ints handed to formatSpeedKB.
        mBinding.textNetDown.text = DisplayUtil.formatSpeedKB(mDownRate.toString())

        // 功能
        if (isRepeater) {
            // Assigning the same list again makes the grid rebind, so tips written in place by the
            // tip setters become visible.
            mBinding.listRepeatFunction.models = mRepeatFuncList
        } else {
            mBinding.listFunction.models = mUsualFuncList
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Observers
    ///////////////////////////////////////////////////////////////////////////

    private fun setDataObserver() {
        //  基础信息回应
        mViewModel.mBasicInfo.observe(this) {
            // A non-null response builds the lists, switches the layout, stops the popup and hides
            // the timeout area. A null response leaves the timeout area visible, whose refresh
            // button calls getRouterBasic again.
            if (it != null) {
                setFunctionPanel()
                showInitData()
                // Cancel covers the case where the 300 ms delay has not yet run; dismiss covers a
                // popup already on screen.
                mPopTask?.cancel()
                mPopSafe?.dismiss()
                mBinding.layoutTimeout.gone()
            } else {
                mPopSafe?.dismiss()
                mBinding.layoutTimeout.visible()
            }
        }

        //  Led配置回应
        mViewModel.mLedStatus.observe(this) {
            // Every LED status emission opens the LED screen with that config as "led_config".
            val bundle = Bundle()
            bundle.putSerializable("led_config", it)
            toNextActivity(LedActivity::class.java, bundle)
        }

        //  Expander 信息
        mViewModel.mExpanderInfo.observe(this) {
            it?.let {
                // A non-null report always shows the status image and hides the status text; the
                // text and icons are still set for each branch.
                mBinding.imageExpanderStatus.visible()
                mBinding.textExpanderStatus.gone()
                // isConnected 1 counts as connected and 0 as still extending; any other value is a
                // failure.
                when (it.isConnected) {
                    0 -> {
                        isExtenderOk = false
                        mBinding.imageExpanderStatus.setImageResource(RR.mipmap.ic_expander_loading)
                        mBinding.textExpanderStatus.apply {
                            text = getString(RR.string.manage_relay_extending)
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    }
                    1 -> {
                        isExtenderOk = true
                        mBinding.imageExpanderStatus.setImageResource(RR.mipmap.ic_toast_success)
                        mBinding.textExpanderStatus.apply {
                            text = getString(RR.string.manage_relay_extend_success)
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    }
                    else -> {
                        isExtenderOk = false
                        mBinding.imageExpanderStatus.setImageResource(RR.mipmap.ic_toast_error)
                        mBinding.textExpanderStatus.apply {
                            text = getString(RR.string.manage_relay_extend_faild)
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        // The failure text is also written into textExpanderType, so a tap on
                        // either view matches the failure string and opens the explanation dialog.
                        mBinding.textExpanderType.text = getString(RR.string.manage_relay_extend_faild)
                    }
                }

            } ?: run {
                // With no expander report, both status views are hidden and the link counts as not
                // connected.
                isExtenderOk = false
                mBinding.imageExpanderStatus.gone()
                mBinding.textExpanderStatus.gone()
            }
            mBinding.solidLine.visible(isExtenderOk)
            mBinding.dashLine.visible(!isExtenderOk)
        }

        //  路由器升级返回
        mViewModel.mFirmwareData.observe(this) {
            // Only the repeater list carries the upgrade entry, so only there the new label is
            // set; the dialog is shown in both modes.
            isNewVersion = it
            if (isNewVersion) {
                mRepeatFuncList.firstOrNull { func ->
                    func.funcName == getString(RR.string.mine_functionname_device_upgrade)
                }?.isNewLabel = isNewVersion
                showNewFirmwareDialog()
            }
        }

        //  设备信息返回
        mViewModel.mPageData.observe(this) {

            //  Expander 信号类型
            if (isExtenderOk) {
                // The link-type text changes only while the extender is connected. Mode 1 reads as
                // cable; otherwise link_type 0 reads as 2.4G and any other value as 5G.
                if (mWorkMode == 1) {
                    mBinding.textExpanderType.text =
                        getString(RR.string.add_device_repeater_model_cable)
                } else if (it.link_type == 0) {
                    mBinding.textExpanderType.text = getString(RR.string.common_access_24g)
                } else {
                    mBinding.textExpanderType.text = getString(RR.string.common_access_5g)
                }
            }
            // The Wi-Fi icon shows only for mode 2 with a working link; the other cases clear the
            // left drawable.
            mBinding.textExpanderType.setCompoundDrawablesWithIntrinsicBounds(
                if (mWorkMode == 2 && isExtenderOk) RR.mipmap.ic_wifi_right else 0,
                0, 0, 0
            )

            //  数据处理
            pageWifi = it.wifi
            mDeviceInfo = it.device_info
            // Only net_status 3 counts as normal; any other value leads to the error group on the
            // next paint.
            isNetNormal = it.network.net_status == 3
            mRssi = it.network.rssi
            mUpRate = it.network.upload_speed
            mDownRate = it.network.download_speed
            isWiFiClose = it.wifi.status == 0
            mDeviceName = it.device_info.device_name
            mWorkMode = it.workmode

            // WiFi open
            mBinding.textTimeOpen.text =
                getString(RR.string.manage_wifi_open_format, StrUtil.getOnlineTimeNew(it.wifi.time, true))

            //  常用功能提示
            val wifiText =
                getString(RR.string.manage_wifi_set_format, it.wifi.counts)
            // With child_online.counts 0 the tip is an empty string, which clears an earlier tip;
            // with 3 it is the formatted text for 3.
            val childOnline = getString(RR.string.manage_function_child_net)
            val childTip = if (it.child_online.counts > 0) getString(
                RR.string.manage_child_net_format,
                it.child_online.counts
            ) else ""

            // Tips are matched by translated name. A name missing from the list, such as diagnosis
            // on a device without "/syschk/get", is skipped.
            setUsualFuncTip(childOnline, childTip)
            setUsualFuncTip(getString(RR.string.quick_wifi_set), wifiText)
            setUsualFuncTip(
                getString(RR.string.manage_function_net_set),
                if (isNetNormal) getString(RR.string.manage_network_normal) else getString(RR.string.manage_net_abnormal_title)
            )


            //  中继功能提示
            setRepeatFuncTip(getString(RR.string.quick_wifi_set), wifiText)
            // The work-mode tip reads cable for mode 1 and wireless for every other mode.
            setRepeatFuncTip(
                getString(RR.string.manage_function_work_mode),
                if (mWorkMode == 1) getString(RR.string.add_device_repeater_model_cable) else getString(
                    RR.string.add_device_repeater_model_wireless
                )
            )
            setRepeatFuncTip(
                getString(RR.string.manage_function_led),
                if (it.led == 0) getString(RR.string.topology_led_status_off) else getString(RR.string.topology_led_status_on)
            )

            // Repaints after all the fields and tips above have been updated.
            showPageByData()
        }

        //  终端列表
        mViewModel.mHostList.observe(this) {
            // Counts every terminal whose online is non-zero, but keeps only the first four online
            // ones, in list order. For example, six online hosts give a count of 6 and four tiles.
            var onLineCounts = 0
            // A new list instance is built each time, so the grid receives fresh models and old
            // tiles are dropped.
            mExTerminalList = mutableListOf()
            (it.hosts_list as ArrayList<TerminalInfo>).forEach { item ->
                if (item.online != 0) {
                    onLineCounts++
                    if (mExTerminalList.size != 4) {
                        mExTerminalList.add(item)
                    }
                }
            }
            // With no online hosts the empty text shows and the grid is hidden.
            mBinding.textTerminalEmpty.visible(mExTerminalList.isEmpty())
            mBinding.listExample.apply {
                models = mExTerminalList
                visible(!mExTerminalList.isEmpty())
            }
            mBinding.textTerminal.text =
                getString(RR.string.manage_terminal_count_format, onLineCounts)
        }

        //  重启回应
        mViewModel.mRebootStatus.observe(this) {
            // Only a true status opens the reboot result dialog.
            if (it) {
                showRebootDialog()
            }
        }

        //  pppoe fail
        mViewModel.mConnectStatus.observe(this) {
            // Closes the 60-second message dialog opened by tapping the network-info area, before
            // the result tip is shown.
            hideDialog()
            // Code 2 is a WAN-side failure, 7 and 8 are a password failure, and 9 is a service
            // failure. Code 1 is connected, with nothing to tell. Any other code gets the generic
            // connection tip.
            when (it) {
                1 -> {}
                2 -> {
                    val tip = getString(RR.string.internet_pppoe_fail_wan_tip)
                    val content = getString(RR.string.internet_pppoe_fail_wan)
                    showWanStatusDialog(tip, content)
                }
                7, 8 -> {
                    val tip = getString(RR.string.internet_pppoe_fail_pwd_tip)
                    val content = getString(RR.string.internet_pppoe_fail_pwd)
                    showWanStatusDialog(tip, content)
                }
                9 -> {
                    val tip = getString(RR.string.internet_pppoe_fail_service_tip)
                    val content = getString(RR.string.internet_pppoe_fail_service)
                    showWanStatusDialog(tip, content)
                }
                else -> {
                    val tip = getString(RR.string.internet_pppoe_wan_error)
                    val content = getString(RR.string.internet_pppoe_fail_connect_tip)
                    showWanStatusDialog(tip, content)
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Functions
    ///////////////////////////////////////////////////////////////////////////

    //  设置主功能提示
    private fun setUsualFuncTip(funcName: String, tip: String) {
        // Only the first entry with that name is updated; an unknown name does nothing.
        mUsualFuncList.firstOrNull { it.funcName == funcName }?.funcTip = tip
    }

    //  设置中继功能提示
    private fun setRepeatFuncTip(funcName: String, tip: String) {
        mRepeatFuncList.firstOrNull { it.funcName == funcName }?.funcTip = tip
    }

    /**
     * One listener serves all these views and dispatches on the view id.
     */
    private fun setPageViewAction() {
        setOnClick(
            mBinding.pageTitle.btnBack,
            mBinding.pageTitle.titleMenu,
            mBinding.textGoSet,
            mBinding.textCheck,
            mBinding.textSetting,
            mBinding.textTology,
            mBinding.textAllTerminal,
            mBinding.textMoreFunction,
            mBinding.textExpanderStatus,
            mBinding.textExpanderType,
            mBinding.btnRefresh,
            mBinding.layoutNetInfoChild
        ) {
            when (it.id) {

                //  退出页面
                BaseR.id.btn_back -> onBackPressed()

                //  设备更多信息
                BaseR.id.title_menu -> {
                    // More info opens only after basic data exists. It passes the online flag, the
                    // repeater flag, the last device info and the offline record.
                    if (Utils.routerBasic != null) {
                        val bundle = Bundle()
                        bundle.putBoolean("node_online", isOnline)
                        bundle.putBoolean("repeater", isRepeater)
                        bundle.putSerializable("page_data", mDeviceInfo)
                        bundle.putSerializable("offline_data", mOfflineInfo)
                        toNextActivity(DeviceMoreInfoActivity::class.java, bundle)
                    }

                }

                //  本机上网设置
                R.id.text_go_set -> toNextActivity(NetworkTypeActivity::class.java)

                //  诊断
                R.id.text_check -> toNextActivity(DiagnoseActivity::class.java)

                //  WiFi管理
                R.id.text_setting -> {
                    // Nothing happens before the first page response sets pageWifi. A positive
                    // time opens the timed Wi-Fi screen, and 0 or less opens the normal settings.
                    pageWifi?.let { fi ->
                        if (fi.time > 0) {
                            toNextActivity(TimeWiFiActivity::class.java)
                        } else {
                            toNextActivity(WiFiSettingActivity::class.java)
                        }
                    }
                }

                //  Topology
                R.id.text_tology -> toNextActivity(NodeTopologyActivity::class.java)

                //  所有终端动作
                R.id.text_all_terminal -> {
                    val bundle = Bundle()
                    bundle.putInt("work_mode", mWorkMode)
                    toNextActivity(TerminalListActivity::class.java, bundle)
                }

                //  更多常用功能
                R.id.text_more_function -> {
                    val bundle = Bundle()
                    // Prefers the offline record's serial when it is non-empty and falls back to
                    // routerBasic otherwise.
                    val serialNum =
                        if (mOfflineInfo?.sn.isNullOrEmpty()) Utils.routerBasic?.sn else mOfflineInfo?.sn
                    bundle.putString("sn", serialNum)
                    toNextActivity(MoreFunctionActivity::class.java, bundle)
                }

                //  Expander 状态提示, open pop
                R.id.text_expander_status -> {
                    // Opens the explanation only when the view currently shows the failure text.
                    if (mBinding.textExpanderStatus.text == getString(RR.string.manage_relay_extend_faild)) {
                        showExpanderDialog()
                    }
                }

                //  Expander 信号提示
                R.id.text_expander_type -> {
                    if (mBinding.textExpanderType.text == getString(RR.string.manage_relay_extend_faild)) {
                        showExpanderDialog()
                    }
                }

                //  网络重试
                R.id.btn_refresh -> {
                    // A retry shows the delayed popup again and re-requests basic info; the answer
                    // comes back through mBasicInfo.
                    showSafeLoading()
                    mViewModel.getRouterBasic()
                }

                R.id.layout_net_info_child -> {
                    //  网络异常时查询WAN状态
                    if (mBinding.groupError.isVisible) {
                        showMsgDialog(time = 60 * 1000L)
                        mViewModel.getWanStatus()
                    }
                }
            }

        }
    }

    //  扩展失败Pop
    private fun showExpanderDialog() {
        // A single-button dialog explaining a failed extension, opened from either expander view.
        val title = getString(RR.string.manage_relay_extend_faild)
        val content = getString(RR.string.manage_extend_faild_pop_detail)
        val ok = getString(RR.string.common_knowned)
        DialogUtil.buildSingleDialog(
            title,
            content,
            ok
        ).show()
    }

    //  有新固件提示
    private fun showNewFirmwareDialog() {
        val title = getString(RR.string.mine_functionname_device_upgrade)
        val content = getString(RR.string.device_upgrade_check_new)
        val cancel = getString(RR.string.common_wait)
        val ok = getString(RR.string.device_upgrade_check_new_go)
        // Confirming goes to the upgrade screen; the cancel button only closes the dialog.
        DialogUtil.showPermissionDialog(
            RR.mipmap.ic_windows_upgrade,
            title,
            content,
            cancel,
            ok,
            true,
            {
                toNextActivity(UpgradeDeviceActivity::class.java)
            }
        ).show()
    }

    /**
     * Internal so code outside this class in the module can reuse it. The reboot is sent only on
     * confirm, and its result comes back through mRebootStatus.
     */
    internal fun showRebootTip() {
        val title = getString(RR.string.node_opetation_reboot)
        val content = getString(RR.string.topology_whole_network_restart_pop_text)
        val cancel = getString(RR.string.common_cancel)
        val ok = getString(RR.string.node_opetation_reboot)
        DialogUtil.buildNormalDialog(title, content, cancel, ok, confirmClick = {
            mViewModel.doRebootDevice()
        }).show()
    }

    private fun showRebootDialog() {
        // Opened only when the reboot observer receives true.
        DialogUtil.showNormalRebootDialog(RebootResultListener).show()
    }

    /**
     * The popup is anchored to the title bar and stored in mPopSafe only when the delayed block
     * runs.
     */
    private fun showSafeLoading() {
        //  延迟显示加载弹窗
        mPopTask = lifecycleScope.timeFlow(300L) {
            val pop = PopupSafeDialog(this@RouterMainActivity)
            pop.showPopupWindow(mBinding.pageTitle.root)
            mPopSafe = pop
        }
    }

    /**
     * A single-button tip for the WAN failure cases chosen in the connect-status observer.
     */
    private fun showWanStatusDialog(title: String, content: String) {
        val cancel = getString(RR.string.common_knowned)
        DialogUtil.buildSingleDialog(title, content, cancel, true).show()
    }

    /**
     * Cancels the pending popup so it never appears on a finishing screen, and closes the MQTT
     * client for Utils.clientId before leaving.
     */
    override fun onBackPressed() {
        mPopTask?.cancel()
        MqttController.get().close(Utils.clientId)
        super.onBackPressed()
    }

    /**
     * Tells the base activity which view model class to create for mViewModel.
     */
    override fun viewModelClass() = RouterMainViewModel::class.java
}
