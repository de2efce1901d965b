/*
 * Routes a tap on a home-page common-function item with the new-label layout by comparing its
 * display name with localized strings. A match opens a screen, requests the LED state or shows the
 * reboot prompt. Some targets receive the activity's current state in a bundle: inner network gets
 * the extender flag and work mode, and work mode gets the work mode. A name matching no branch is
 * ignored, and the first matching branch wins.
 */
package com.obrelor.router

import android.os.Bundle
import com.drake.brv.BindingAdapter
import com.obrelor.base.bean.router.mqtt.UsualFunction
import com.obrelor.router.accountauthorize.AccountAuthorizeActivity
import com.obrelor.router.admin.AdminPasswdActivity
import com.obrelor.router.inner.InnerNetworkActivity
import com.obrelor.router.system.SystemTimeActivity
import com.obrelor.router.upgrade.UpgradeDeviceActivity
import com.obrelor.router.wifi.WiFiSettingActivity
import com.obrelor.router.workmode.WorkModeActivity
import com.obrelor.router.wps.WPSActivity

/**
 * 首页常用功能子项点击事件处理（含新功能标签）
 */
internal val RouterMainActivity.UsualFunctionNewClickHandler: BindingAdapter.BindingViewHolder.(Int) -> Unit
    get() = { _ ->
        val item = getModel<UsualFunction>()
        val text = item.funcName
        when (text) {
            getString(com.obrelor.resource.R.string.quick_wifi_set) -> { // WiFi设置
                toNextActivity(WiFiSettingActivity::class.java)
            }
            getString(com.obrelor.resource.R.string.manage_function_intr_config) -> { //内网配置
                val bundle = Bundle()
                // Extender status and work mode are read from the activity at tap time, so the
                // opened screen gets the values current then.
                bundle.putBoolean("extender_status", isExtenderOk)
                bundle.putInt("work_mode", mWorkMode)
                toNextActivity(InnerNetworkActivity::class.java, bundle)
            }
            getString(com.obrelor.resource.R.string.manage_function_work_mode) ->{//工作模式
                val bundle = Bundle()
                bundle.putInt("work_mode", mWorkMode)
                toNextActivity(WorkModeActivity::class.java, bundle)
            }
            getString(com.obrelor.resource.R.string.manage_function_wps) -> {// WPS
                toNextActivity(WPSActivity::class.java)
            }
            // LED opens no screen; it asks the view model to fetch the smart LED state.
            getString(com.obrelor.resource.R.string.manage_function_led) -> {// LED
                mViewModel.getSmartLed()
            }
            getString(com.obrelor.resource.R.string.node_opetation_reboot) -> { //重启
                showRebootTip()
            }
            getString(com.obrelor.resource.R.string.quick_wifi_manage) -> { //密码
                toNextActivity(AdminPasswdActivity::class.java)
            }
            getString(com.obrelor.resource.R.string.manage_function_time) -> { //时间
                toNextActivity(SystemTimeActivity::class.java)
            }
            getString(com.obrelor.resource.R.string.mine_functionname_device_upgrade) -> { //升级
                toNextActivity(UpgradeDeviceActivity::class.java)
            }
            // This label comes from the network module's resources rather than the shared resource
            // module.
            getString(com.obrelor.router.network.R.string.mesh_setting_share_accounts) -> { //账号共享
                toNextActivity(AccountAuthorizeActivity::class.java)
            }
        }
    }
