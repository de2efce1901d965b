/*
 * Builds a per-router settings screen with two four-column grids of feature tiles, "usual" and
 * "advance". initValues fills each grid once, based on which router API paths
 * Utils.judgeSupportFunction reports as supported and on device sharing and local-MQTT state. Each
 * tile holds a UsualFunction model. A tap reads the tile's displayed label and matches it against
 * localized strings to pick the next activity or ARouter route. After both grids are set up, an
 * observer on the view model's firmware flag shows or hides the new-label badge on the upgrade
 * tile, and a clickable feedback link opens feedback only for logged-in users.
 */
package com.obrelor.router.morefunc

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.TendaDevice
import com.obrelor.base.bean.router.mqtt.UsualFunction
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.SpannableText
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.accountauthorize.AccountAuthorizeActivity
import com.obrelor.router.admin.AdminPasswdActivity
import com.obrelor.router.databinding.ActivityMoreFunctionBinding
import com.obrelor.router.databinding.ItemAdvanceFunctionBinding
import com.obrelor.router.guest.GuestWiFiActivity
import com.obrelor.router.inner.InnerNetworkActivity
import com.obrelor.router.iptv.IPTVActivity
import com.obrelor.router.ipv6.IPV6Activity
import com.obrelor.router.mesh.MeshActivity
import com.obrelor.router.power.PowerSaveActivity
import com.obrelor.router.system.SystemTimeActivity
import com.obrelor.router.timereboot.TimeRebootActivity
import com.obrelor.router.upgrade.UpgradeDeviceActivity
import com.obrelor.router.workmode.WorkModeActivity
import com.obrelor.router.wps.WPSActivity
import com.obrelor.resource.R as RR
import com.obrelor.router.network.R as NR

/**
 * @ClassName   MoreFunctionActivity
 * @Description 更多功能
 */
class MoreFunctionActivity : BaseVMActivity<ActivityMoreFunctionBinding, MoreFunctionViewModel>() {

    /**
     * Backing list for the usual grid; setDataObserve searches it and flips isNewLabel on the
     * upgrade tile, so it must be filled before the observer runs.
     */
    private val mUsualList: MutableList<UsualFunction> = mutableListOf()

    /**
     * Backing list for the advance grid; it is filled only in initValues and is never changed
     * afterwards.
     */
    private val mAdvanceList: MutableList<UsualFunction> = mutableListOf()

    /**
     * Supplies the ViewModel type to BaseVMActivity, which exposes the instance as mViewModel used
     * in setDataObserve.
     */
    override fun viewModelClass(): Class<MoreFunctionViewModel> {
        return MoreFunctionViewModel::class.java
    }

    /**
     * Tile order in each grid follows the order of the add calls below, so moving a block moves
     * its tile on screen.
     */
    override fun initValues(savedInstanceState: Bundle?) {
        // The title is set before anything else, so the page shows it even when no optional tile
        // qualifies.
        mBinding.pageTitle.textTitle.setText(RR.string.manage_function_more)
        // Defaults to an empty serial when the intent has no extras or no "sn" key; the same value
        // is later passed to the report route.
        var sn = ""
        intent.extras?.let { bundle ->
            sn = bundle.getString("sn", "")
        }
        // May be null; the month-report check treats a null device as not shared, and the report
        // route then sends an empty mark.
        val device = Utils.getDevice(sn)
        //访客网络
        if (Utils.judgeSupportFunction("/wifi/guest/get")) {
            // Tiles in this grid are added only when the router reports support for the matching
            // API path.
            mUsualList.add(
                UsualFunction(
                    RR.mipmap.ic_func_visitors,
                    getString(RR.string.manage_function_visitor)
                )
            )
        }
        //节电管理
        if (Utils.judgeSupportFunction("/smart_manage/led/get") || Utils.judgeSupportFunction(
                "/smart_manage/wifi/get"
            ) || Utils.judgeSupportFunction("/smart_manage/signal/get")
        ) {
            // Shown if any one of the three smart-manage paths (LED, WiFi or signal) is supported.
            mUsualList.add(
                UsualFunction(
                    RR.mipmap.ic_func_power,
                    getString(RR.string.manage_function_power_sav)
                )
            )
        }
        //月报周报
        if (!(Utils.isMqttLocal()) && !(device?.isShard ?: false) && Utils.judgeSupportFunction(
                "/sys/syschkInfo/set"
            )
        ) {
            // Needs all three conditions: no local MQTT connection, a device that is not shared,
            // and support for the syschkInfo set path.
            mUsualList.add(
                UsualFunction(
                    RR.mipmap.ic_func_report,
                    getString(RR.string.manage_function_month_report)
                )
            )
        }
        //随心WiFi管理密码
        if (Utils.judgeSupportFunction("/login/pwd/set")) {
            // Gated on support for the login password set path.
            mUsualList.add(
                UsualFunction(
                    RR.mipmap.ic_func_passwd,
                    getString(RR.string.quick_wifi_manage)
                )
            )
        }
        //定时重启
        if (Utils.judgeSupportFunction("/wifi/guest/get")) {
            // Gated on the same guest WiFi path as the visitor tile, so it appears or disappears
            // together with that tile.
            mUsualList.add(
                UsualFunction(
                    RR.mipmap.ic_func_time_reboot,
                    getString(RR.string.manage_function_reboot)
                )
            )
        }
        //系统时间
        if (Utils.judgeSupportFunction("/wifi/guest/get")) {
            // Also gated on the guest WiFi path, like the two tiles above.
            mUsualList.add(
                UsualFunction(
                    RR.mipmap.ic_func_sys_time,
                    getString(RR.string.manage_function_time)
                )
            )
        }
        //设备升级
        mUsualList.add(
            UsualFunction(
                RR.mipmap.ic_func_update,
                getString(RR.string.mine_functionname_device_upgrade)
            )
        )
        //添加的是主设备，才显示账户授权
        val currentManageDevice = Utils.getCurrentManageDevice()
        // Requires Utils.getCurrentManageDevice() to return a device, because the !! throws
        // otherwise; the tile appears only for an unshared device reached without local MQTT.
        if (!currentManageDevice!!.isShard && !Utils.isMqttLocal()) {
            // The label comes from the NR string resources, and the click handler compares against
            // that same resource.
            mUsualList.add(
                UsualFunction(
                    RR.mipmap.ic_account_authorize,
                    getString(NR.string.mesh_setting_share_accounts)
                )
            )
        }
        //内网设置
        if (Utils.judgeSupportFunction("/lan/dhcp_server/get")) {
            // Tiles in the advance grid are likewise added only for supported API paths.
            mAdvanceList.add(
                UsualFunction(
                    RR.mipmap.ic_func_inner,
                    getString(RR.string.manage_function_intr_config)
                )
            )
        }
        //工作模式
        if (Utils.judgeSupportFunction("/sys/workmode/get")) {
            // Gated on support for the work-mode get path.
            mAdvanceList.add(
                UsualFunction(
                    RR.mipmap.ic_func_work,
                    getString(RR.string.manage_function_work_mode)
                )
            )
        }
        //IPV6（ISP类型含russia时不显示）
        if (Utils.judgeSupportFunction("/wan/ipv6/get")) {
            // Starts as false, so the IPv6 tile is shown when no WAN basic config is available or
            // its ispType is null.
            var isRussia = false
            // Utils.getRouterWanBasic() is called twice; the !! on the second call relies on it
            // still being non-null.
            if (Utils.getRouterWanBasic() != null) {
                // The check is a substring match, so any ispType that contains "russia" hides the
                // IPv6 tile.
                isRussia = Utils.getRouterWanBasic()!!.wanBasicCfg?.ispType?.contains("russia") == true
            }
            // When support is reported and the ISP type is not a russia type, the IPv6 tile is
            // added.
            if (!isRussia) {
                mAdvanceList.add(
                    UsualFunction(
                        RR.mipmap.ic_func_ipv6,
                        getString(RR.string.manage_function_ipv6)
                    )
                )
            }
        }
        //IPTV
        if (Utils.judgeSupportFunction("/iptv/get")) {
            // Gated on support for the IPTV get path.
            mAdvanceList.add(
                UsualFunction(
                    RR.mipmap.ic_func_iptv,
                    getString(RR.string.manage_function_iptv)
                )
            )
        }
        //Mesh
        if (Utils.judgeSupportFunction("/mesh/button/get")) {
            // Gated on support for the mesh button get path.
            mAdvanceList.add(
                UsualFunction(
                    RR.mipmap.ic_func_mesh,
                    getString(RR.string.manage_function_mesh)
                )
            )
        }
        //WPS
        if (Utils.judgeSupportFunction("/wps/get")) {
            // Gated on support for the WPS get path.
            mAdvanceList.add(
                UsualFunction(
                    RR.mipmap.ic_func_wps,
                    getString(RR.string.manage_function_wps)
                )
            )
        }

        // Four tiles per row; every tile uses item_advance_function and binds a UsualFunction.
        mBinding.listUsual.grid(4).setup {
            // All tiles share this one layout, so the click and bind handlers below can bind the
            // same ItemAdvanceFunctionBinding.
            addType<UsualFunction>(R.layout.item_advance_function)
            // The click is registered on layout_func inside the tile rather than on the whole item
            // view.
            onClick(R.id.layout_func) {
                // Re-binds the clicked item view to read back the label that onBind wrote.
                val binding = ItemAdvanceFunctionBinding.bind(this.itemView)
                // The route is chosen by comparing this label text with localized strings, so each
                // tile label must be unique and match its resource exactly.
                val funcName = binding.textFuncName.text
                // A label with no matching branch does nothing when tapped.
                when {
                    // Opens the guest WiFi screen.
                    funcName == getString(RR.string.manage_function_visitor) -> toNextActivity(
                        GuestWiFiActivity::class.java
                    )

                    // Opens the power-saving screen.
                    funcName == getString(RR.string.manage_function_power_sav) -> toNextActivity(
                        PowerSaveActivity::class.java
                    )

                    // The report screen lives in another module, so it is opened through ARouter
                    // by path instead of by class.
                    funcName == getString(RR.string.manage_function_month_report) -> {
                        // Passes the serial read from the intent and the device mark, or an empty
                        // mark when no device was found.
                        ARouter.getInstance().build("/home/module/report")
                            .withString("sn", sn)
                            .withString("mark", device?.mark?:"")
                            .navigation()
                    }

                    // Opens the admin password screen.
                    funcName == getString(RR.string.quick_wifi_manage) -> toNextActivity(
                        AdminPasswdActivity::class.java
                    )

                    // Opens the scheduled reboot screen.
                    funcName == getString(RR.string.manage_function_reboot) -> toNextActivity(
                        TimeRebootActivity::class.java
                    )

                    // Opens the system time screen.
                    funcName == getString(RR.string.manage_function_time) -> toNextActivity(
                        SystemTimeActivity::class.java
                    )

                    // Opens the device upgrade screen.
                    funcName == getString(RR.string.mine_functionname_device_upgrade) -> toNextActivity(
                        UpgradeDeviceActivity::class.java
                    )

                    // Opens the account authorization screen.
                    funcName == getString(NR.string.mesh_setting_share_accounts) -> toNextActivity(
                        AccountAuthorizeActivity::class.java
                    )
                }
            }
            // Fills each tile from its model: icon, label and the new-label badge.
            onBind {
                // Reads the UsualFunction model that belongs to this tile position.
                val model = getModel<UsualFunction>()
                // Binds the item view so the icon, label and badge views can be set.
                val binding = ItemAdvanceFunctionBinding.bind(this.itemView)
                // Shows the icon stored in the model.
                binding.imageFunction.setImageResource(model.resId)
                // The label written here is the text that the click handler later compares
                // against.
                binding.textFuncName.setText(model.funcName)
                // Shows the badge only while isNewLabel is true; setDataObserve sets this flag for
                // the upgrade tile.
                binding.textNewLabel.visible(model.isNewLabel)
            }
        }.models = mUsualList

        // Built the same way as the usual grid, but without the badge.
        mBinding.listAdvance.grid(4).setup {
            // Uses the same tile layout as the usual grid.
            addType<UsualFunction>(R.layout.item_advance_function)
            // Like the usual grid, this handler dispatches on the tile label read back from the
            // view.
            onClick(R.id.layout_func) {
                // Binds the tapped item view to read its label.
                val binding = ItemAdvanceFunctionBinding.bind(this.itemView)
                // This label text is compared with the strings in the branches below.
                val funcName = binding.textFuncName.text
                // Each branch maps one advance label to its activity.
                when {
                    // Opens the internal network screen.
                    funcName == getString(RR.string.manage_function_intr_config) -> toNextActivity(
                        InnerNetworkActivity::class.java
                    )

                    // Opens the work mode screen.
                    funcName == getString(RR.string.manage_function_work_mode) -> toNextActivity(
                        WorkModeActivity::class.java
                    )

                    // This branch compares against a literal string instead of a resource, and
                    // tapping it does nothing.
                    funcName == "FUNC_ADV_WAN" -> {
                        // 不跳转
                    }

                    // Opens the IPv6 screen.
                    funcName == getString(RR.string.manage_function_ipv6) -> toNextActivity(
                        IPV6Activity::class.java
                    )

                    // Opens the IPTV screen.
                    funcName == getString(RR.string.manage_function_iptv) -> toNextActivity(
                        IPTVActivity::class.java
                    )

                    // Opens the mesh screen.
                    funcName == getString(RR.string.manage_function_mesh) -> toNextActivity(
                        MeshActivity::class.java
                    )

                    // Opens the WPS screen.
                    funcName == getString(RR.string.manage_function_wps) -> toNextActivity(
                        WPSActivity::class.java
                    )
                }
            }
            // Binds only the icon and label; textNewLabel is never set in this grid.
            onBind {
                // Reads the UsualFunction model for this position.
                val model = getModel<UsualFunction>()
                // Binds the item view to reach the icon and label views.
                val binding = ItemAdvanceFunctionBinding.bind(this.itemView)
                // Shows the model's icon.
                binding.imageFunction.setImageResource(model.resId)
                // Writes the label that this grid's click handler compares against.
                binding.textFuncName.setText(model.funcName)
            }
        }.models = mAdvanceList

        // Wires the feedback link and the back button.
        setPageViewAction()
        // Called last, after mUsualList is filled, so the observer can find the upgrade tile.
        setDataObserve()
    }

    /**
     * Keeps the upgrade tile's badge in step with the view model's firmware flag.
     */
    private fun setDataObserve() {
        // Each emitted Boolean becomes the badge state of the upgrade tile.
        mViewModel.mFirmwareData.observe(this) {
            // The upgrade tile is found by its localized label; it is always added in initValues,
            // so the result is non-null here.
            val firmwareFunction = mUsualList.find {
                it.funcName == getString(RR.string.mine_functionname_device_upgrade)
            }
            // The model is changed in place; the view is not updated until the list is assigned
            // again.
            firmwareFunction?.isNewLabel = it
            // Reassigning the same list makes the adapter rebind, so onBind applies the new badge
            // state.
            mBinding.listUsual.models = mUsualList
        }
    }

    /**
     * Sets up the page's two user actions: the feedback link and the back button.
     */
    private fun setPageViewAction() {
        // Makes part of textFuncFeedback clickable, coloured with red_ff6905.
        SpannableText(this, false, RR.color.red_ff6905)
            .setClickParam(
                getString(RR.string.manage_function_other),
                getString(RR.string.manage_function_other_tip)
            )
            .setTextView(mBinding.textFuncFeedback)
            .setClickListener(object : SpannableText.ITextListener {
                // The pos argument is ignored, so any clickable span leads to the same action.
                override fun onClickText(pos: Int) {
                    // Feedback needs a logged-in account; otherwise a warning toast is shown and
                    // nothing is opened.
                    if (SPUtil.get().isLogin) {
                        // Opens the feedback screen through ARouter by its route path.
                        ARouter.getInstance()
                            .build("/home/module/feedback").navigation()
                    } else {
                        // Shows the login-required warning to a user who is not logged in.
                        TToast.showToastWarning(RR.string.tw_feedback_login_tips)
                    }
                }
            })


        // The handler is registered only on the title bar's back button.
        setOnClick(mBinding.pageTitle.btnBack) {
            // Dispatches on the clicked view's id.
            when (it.id) {
                // Only btn_back matches, which triggers the normal back navigation.
                com.obrelor.base.R.id.btn_back -> onBackPressed()
            }
        }
    }
}
