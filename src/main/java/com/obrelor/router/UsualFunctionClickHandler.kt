/*
 * Routes a tap on a home-page common-function item by comparing its display name with localized
 * strings, then opens the matching settings screen or shows the reboot prompt. Branches are
 * checked in order and the first equal string wins. A name that equals none of them does nothing.
 */
package com.obrelor.router

import com.drake.brv.BindingAdapter
import com.obrelor.base.bean.router.mqtt.UsualFunction
import com.obrelor.router.accountauthorize.AccountAuthorizeActivity
import com.obrelor.router.diagnose.DiagnoseActivity
import com.obrelor.router.network.NetworkTypeActivity
import com.obrelor.router.parent.ParentListActivity
import com.obrelor.router.wifi.WiFiSettingActivity

/**
 * 首页常用功能子项点击事件处理
 */
internal val RouterMainActivity.UsualFunctionClickHandler: BindingAdapter.BindingViewHolder.(Int) -> Unit
    get() = { _ ->
        val item = getModel<UsualFunction>()
        val text = item.funcName
        when (text) {
            getString(com.obrelor.resource.R.string.quick_wifi_set) -> { // WiFi设置
                toNextActivity(WiFiSettingActivity::class.java)
            }
            getString(com.obrelor.resource.R.string.manage_function_net_set) -> { //上网方式
                toNextActivity(NetworkTypeActivity::class.java)
            }
            // This label comes from the network module's resources, not the shared resource
            // module.
            getString(com.obrelor.router.network.R.string.em_setting_box_family) ->  { //亲友设备
                toNextActivity(ParentListActivity::class.java)
            }
            getString(com.obrelor.resource.R.string.manage_function_net_check) -> { //网络诊断
                toNextActivity(DiagnoseActivity::class.java)
            }
            // Reboot opens a confirmation prompt instead of a screen.
            getString(com.obrelor.resource.R.string.node_opetation_reboot) -> { //重启
                showRebootTip()
            }
            getString(com.obrelor.router.network.R.string.mesh_setting_share_accounts) -> { //账号共享
                toNextActivity(AccountAuthorizeActivity::class.java)
            }
        }
    }
