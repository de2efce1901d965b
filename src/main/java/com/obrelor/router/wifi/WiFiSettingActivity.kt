/*
 * Edits the per-band Wi-Fi settings of a device: name, security, password and enable switch for
 * 2.4G, 5G and, when the config lists a third band, 6G, plus a double-band or triple-band merge
 * mode. The view model's mWiFiConfig fills mWiFiInfo, the mode flags and the fields. The user
 * edits the screen, and Save validates the names, asks for confirmation and then saveWiFiConfig
 * writes the screen values into mWiFiInfo and passes them to the view model, with mWiFiResult
 * reporting the outcome. mWiFiInfo is shared mutable state: the security menu writes into it, and
 * the advance screen's result replaces it. The per-band mWep strings hold the chosen security,
 * which setBtnEnable reads to decide whether a password is required.
 */
package com.obrelor.router.wifi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.addFilter
import com.obrelor.base.base.appContext
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnCheck
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.WiFiBasic
import com.obrelor.base.bean.router.mqtt.WiFiConfig
import com.obrelor.base.bean.router.mqtt.WiFiInfo
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.TToast
import com.obrelor.router.databinding.ActivityWifiSettingBinding

class WiFiSettingActivity : BaseVMActivity<ActivityWifiSettingBinding, WiFiSettingViewModel>() {

    /**
     * Merge-mode flags; the switch listeners clear the other flag when one turns on, so at most
     * one of them is set after a user toggle.
     */
    var isTriple = false
    var isDouble = false
    /**
     * True when the loaded config has more than two band entries; it gates the 6G checks in
     * validation, setBtnEnable and saveWiFiConfig, and the triple switch.
     */
    var mTripleSupport = false
    /**
     * Config being edited; null until the view model delivers one, and the security and advance
     * clicks do nothing while it is null, whereas the save and menu code dereference it with !!.
     */
    var mWiFiInfo: WiFiBasic? = null
    /**
     * Copied from the loaded config, handed unchanged to the advance screen and sent back
     * unchanged in the saved WiFiConfig.
     */
    var mBridgeChkHz = 0
    /**
     * Band index (0 = 2.4G, 1 = 5G, 2 = 6G) recorded before the security menu or advance screen
     * opens; the menu's click handler reads it to know which band to update.
     */
    var mWiFiType = 0

    /**
     * Decides the 2.4G name limit and whether the advance entries are shown.
     */
    private var isRouter = true
    /**
     * Security values as protocol strings such as "NONE", not display labels; "NONE" lets
     * setBtnEnable skip the password length check, and while these are still empty a password of 8
     * characters is required.
     */
    private var mWep24G = ""
    private var mWep5G = ""
    private var mWep6G = ""
    /**
     * Receives the WiFiBasic returned by WiFiAdvanceActivity; it is registered in
     * setPageViewAction and has to exist before any advance entry is clicked.
     */
    lateinit var mActivityLaunch: ActivityResultLauncher<Intent>

    /**
     * Sets title, input limits and advance visibility, then registers the result launcher,
     * listeners and observers; AndroidX requires registerForActivityResult to run before the
     * activity is started, which calling it from here satisfies.
     */
    override fun initValues(savedInstanceState: Bundle?) {
        isRouter = Utils.getMageDevType() == "router"
        mBinding.apply {
            pageTitle.textTitle.text = getString(com.obrelor.resource.R.string.quick_wifi_set)
            // The 2.4G name filter gets 29 on a router and 25 otherwise, while 5G and 6G get 32.
            addFilter(editWifi, ByteLenFilter(if (isRouter) 29 else 25))
            addFilter(editWifi5g, ByteLenFilter(32))
            addFilter(editWifi6g, ByteLenFilter(32))
            textAdvance.visible(isRouter)
            textAdvance5g.visible(isRouter)
            textAdvance6g.visible(isRouter)
        }

        setPageViewAction()
        setDataObserver()

    }

    private fun setPageViewAction() {
        // Only an OK result carrying data replaces mWiFiInfo with the returned "wifi_config"; the
        // text fields are not reloaded from it, and saveWiFiConfig later writes the on-screen
        // names and passwords over the returned object.
        mActivityLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.data != null && Activity.RESULT_OK == result.resultCode) {
                mWiFiInfo = result.data?.getSerializableExtra("wifi_config") as WiFiBasic
            }
        }
        mBinding.apply {

            //双频、三频合并开关
            btnDouble.setOnCheckedChangeListener { button, isChecked ->
                isDouble = isChecked
                // Turning double on clears triple; showMargeView then sets the triple switch off,
                // which fires its listener once more with false and only reruns showMargeView.
                if (isDouble) isTriple = false
                showMargeView()
            }
            btnTriple.setOnCheckedChangeListener { button, isChecked ->
                isTriple = isChecked
                // Mirror of the double switch: turning triple on clears double before the view is
                // redrawn.
                if (isTriple) isDouble = false
                showMargeView()
            }

            //监听输入框，改变保存按钮状态
            addAfterTextChanged(editWifi, editPasswd, editWifi5g, editPasswd5g, editWifi6g, editPasswd6g) {
                // Every text change in any of the six name and password fields recomputes whether
                // Save is enabled.
                setBtnEnable()
            }

            //点击事件
            setOnClick(pageTitle.btnBack, pageTitle.titleMenu, textWep, textWep5g, textWep6g,
                textAdvance, textAdvance5g, textAdvance6g) {
                when (it) {
                    pageTitle.btnBack -> { //返回
                        onBackPressed()
                    }
                    pageTitle.titleMenu -> {    //保存
                        val wifi24G = editWifi.text.toString()
                        val wifi5G = editWifi5g.text.toString()
                        val wifi6G = editWifi6g.text.toString()
                        // Leading-space check runs first, then the duplicate check, and only if
                        // both pass is the confirm dialog shown. In double mode 5G is skipped
                        // because it takes the 2.4G name on save; 6G is checked only with triple
                        // support and triple off, since in triple mode it takes the 2.4G name.
                        // Example: double off, 2.4G "Home", 5G "Home" gives the duplicate-name
                        // warning.
                        when {
                            //ssid开头含" "
                            wifi24G.startsWith(" ") || (!isDouble && wifi5G.startsWith(" ")) ||
                                    (!isDouble && mTripleSupport && !isTriple && (wifi5G.startsWith(" ") || wifi6G.startsWith(" "))) -> {
                                TToast.showToastWarning(com.obrelor.resource.R.string.error_ssid_no_begin_space)
                            }
                            //非双频模式下 2.4G==5G
                            (!isDouble && wifi24G == wifi5G) ||
                                    //非三频模式下 2.4G=5G=6G 或者2.4G==5G或者 5G==6G或者 2.4G==6G
                                    (!isDouble && mTripleSupport && !isTriple && (wifi24G == wifi5G || wifi5G == wifi6G || wifi24G == wifi6G)) -> {
                                TToast.showToastWarning(com.obrelor.resource.R.string.tw_wifi_duplicate_ssid)
                            }
                            else -> {
                                showWiFiDialog()
                            }
                        }
                    }
                    // Requires a loaded config; hides the keyboard, records band 0 and opens the
                    // menu for wifi_info[0] through lifecycleScope.timeFlow(100) instead of
                    // directly.
                    textWep -> {    //加密方式 2.4G
                        val basic = mWiFiInfo
                        if (basic != null) {
                            PhoneUtil.hideSoftInput(this@WiFiSettingActivity)
                            mWiFiType = 0
                            lifecycleScope.timeFlow(100) { showWepDialog(basic.wifi_info[0]) }
                        }
                    }
                    // Same flow for 5G, reading wifi_info[1].
                    textWep5g -> {  //加密方式 5G
                        val basic = mWiFiInfo
                        if (basic != null) {
                            PhoneUtil.hideSoftInput(this@WiFiSettingActivity)
                            mWiFiType = 1
                            lifecycleScope.timeFlow(100) { showWepDialog(basic.wifi_info[1]) }
                        }
                    }
                    // Same flow for 6G, reading wifi_info[2], which exists only when the config
                    // has three entries.
                    textWep6g -> {  //加密方式 6G
                        val basic = mWiFiInfo
                        if (basic != null) {
                            PhoneUtil.hideSoftInput(this@WiFiSettingActivity)
                            mWiFiType = 2
                            lifecycleScope.timeFlow(100) { showWepDialog(basic.wifi_info[2]) }
                        }
                    }
                    // Opens the advance screen with the band index, bridge value, both merge flags
                    // and the whole current config; the result comes back through mActivityLaunch.
                    // The 5G and 6G branches below differ only in the band index.
                    textAdvance -> {    //高级 2.4G
                        if (mWiFiInfo != null) {
                            mWiFiType = 0
                            val bundle = Bundle()
                            bundle.putInt("wifi_range", mWiFiType)
                            bundle.putInt("upper_bridge", mBridgeChkHz)
                            bundle.putBoolean("advance_double", isDouble)
                            bundle.putBoolean("advance_triple", isTriple)
                            bundle.putSerializable("wifi_config", mWiFiInfo)
                            val intent = Intent(this@WiFiSettingActivity, WiFiAdvanceActivity::class.java)
                            intent.putExtras(bundle)
                            mActivityLaunch.launch(intent)
                        }

                    }
                    textAdvance5g -> {  //高级 5G
                        if (mWiFiInfo != null) {
                            mWiFiType = 1
                            val bundle = Bundle()
                            bundle.putInt("wifi_range", mWiFiType)
                            bundle.putInt("upper_bridge", mBridgeChkHz)
                            bundle.putBoolean("advance_double", isDouble)
                            bundle.putBoolean("advance_triple", isTriple)
                            bundle.putSerializable("wifi_config", mWiFiInfo)
                            val intent = Intent(this@WiFiSettingActivity, WiFiAdvanceActivity::class.java)
                            intent.putExtras(bundle)
                            mActivityLaunch.launch(intent)
                        }
                    }
                    textAdvance6g -> {  //高级 6G
                        if (mWiFiInfo != null) {
                            mWiFiType = 2
                            val bundle = Bundle()
                            bundle.putInt("wifi_range", mWiFiType)
                            bundle.putInt("upper_bridge", mBridgeChkHz)
                            bundle.putBoolean("advance_double", isDouble)
                            bundle.putBoolean("advance_triple", isTriple)
                            bundle.putSerializable("wifi_config", mWiFiInfo)
                            val intent = Intent(this@WiFiSettingActivity, WiFiAdvanceActivity::class.java)
                            intent.putExtras(bundle)
                            mActivityLaunch.launch(intent)
                        }
                    }
                }


            }

            // Each band switch enables or dims to 0.4 alpha that band's name, security row and
            // password; the advance entry is disabled but keeps full alpha. The switch state
            // itself is read again in saveWiFiConfig to set the band's enable flag.
            setOnCheck(btn24g, btn5g, btn6g) { btn, check ->
                when (btn) {
                    btn24g -> {
                        editWifi.isEnabled = check
                        editWifi.alpha = if (check) 1f else 0.4f
                        tvSafeMode24g.isEnabled = check
                        tvSafeMode24g.alpha = if (check) 1f else 0.4f
                        llSecurity.isEnabled = check
                        llSecurity.alpha = if (check) 1f else 0.4f
                        textWep.isEnabled = check
                        textWep.alpha = if (check) 1f else 0.4f
                        editPasswd.isEnabled = check
                        editPasswd.alpha = if (check) 1f else 0.4f
                        textAdvance.isEnabled = check
                    }
                    btn5g -> {
                        editWifi5g.isEnabled = check
                        editWifi5g.alpha = if (check) 1f else 0.4f
                        tvSafeMode5g.isEnabled = check
                        tvSafeMode5g.alpha = if (check) 1f else 0.4f
                        llSecurity5g.isEnabled = check
                        llSecurity5g.alpha = if (check) 1f else 0.4f
                        textWep5g.isEnabled = check
                        textWep5g.alpha = if (check) 1f else 0.4f
                        editPasswd5g.isEnabled = check
                        editPasswd5g.alpha = if (check) 1f else 0.4f
                        textAdvance5g.isEnabled = check
                    }
                    btn6g -> {
                        editWifi6g.isEnabled = check
                        editWifi6g.alpha = if (check) 1f else 0.4f
                        tvSafeMode6g.isEnabled = check
                        tvSafeMode6g.alpha = if (check) 1f else 0.4f
                        llSecurity6g.isEnabled = check
                        llSecurity6g.alpha = if (check) 1f else 0.4f
                        textWep6g.isEnabled = check
                        textWep6g.alpha = if (check) 1f else 0.4f
                        editPasswd6g.isEnabled = check
                        editPasswd6g.alpha = if (check) 1f else 0.4f
                        textAdvance6g.isEnabled = check
                    }
                }
            }
        }
    }

    /**
     * Save is enabled only if the 2.4G and 5G names are non-empty and each band has security
     * "NONE" or a password of at least 8 characters; with triple support 6G must also pass, using
     * isNotBlank, so a 6G name of only spaces fails. Merge modes are not considered: hidden 5G or
     * 6G fields are still checked. Example: 5G with "WPA2-PSK" and password "1234567" (7
     * characters) keeps Save disabled.
     */
    private fun setBtnEnable() {
        mBinding.apply {
            var isEnable = editWifi.text.toString().isNotEmpty() && (mWep24G == "NONE" || editPasswd.text.toString().length >= 8)
                    && editWifi5g.text.toString().isNotEmpty() && (mWep5G == "NONE" || editPasswd5g.text.toString().length >= 8)
            if (mTripleSupport){   //三频
                isEnable = isEnable && editWifi6g.text.toString().isNotBlank() && (mWep6G == "NONE" || editPasswd6g.text.toString().length >= 8)
            }
            pageTitle.titleMenu.isEnabled = isEnable
        }
    }


    private fun setDataObserver() {
        // Hides the progress dialog opened in saveWiFiConfig, then toasts; on success the screen
        // closes through onDelayBackPressed, on failure it stays for another try.
        mViewModel.mWiFiResult.observe(this) {
            hideDialog()
            if (it) {
                TToast.showToastSuccess(com.obrelor.resource.R.string.common_save_success)
                onDelayBackPressed()
            } else {
                TToast.showToastError(com.obrelor.resource.R.string.common_save_failed)
            }
        }
        mViewModel.mWiFiConfig.observe(this) {
            mBinding.apply {
                contentLayout.visible(true)

                // A null config still shows the content area but hides every section and disables
                // Save, so nothing can be edited or sent.
                if (it == null) {
                    pageTitle.titleMenu.isEnabled = false
                    layoutDouble.gone()
                    layoutTriple.gone()
                    layout24g.gone()
                    layout5g.gone()
                    layout6g.gone()
                } else {
                    // State is copied before any view is touched, because the switch listeners
                    // triggered below run showMargeView, which reads these fields.
                    mWiFiInfo = it.wifi_basic
                    mBridgeChkHz = it.bridge_wifi_chkHz
                    isDouble = mWiFiInfo!!.double_band == 1
                    isTriple = mWiFiInfo!!.triple_band == 1
                    // Example: a list of three entries sets mTripleSupport, two entries leave it
                    // false, and showMargeView then hides the triple switch.
                    mTripleSupport = mWiFiInfo!!.wifi_info.size > 2

                    // Setting isChecked fires the listener only when the value changes, and that
                    // listener runs showMargeView. Both switches are set before the band fields are
                    // filled, so the loaded 5G values written below replace the derived ones.
                    btnDouble.isChecked = isDouble
                    if (mTripleSupport) btnTriple.isChecked = isTriple

                    //2.4G
                    val wiFiInfo = mWiFiInfo!!.wifi_info[0]

                    // The 2.4G entry at index 0 is read unconditionally; the enable and dim rules
                    // match the btn24g listener.
                    val isEnable24G = wiFiInfo.enable == 1
                    btn24g.isChecked = wiFiInfo.enable == 1
                    editWifi.isEnabled = isEnable24G
                    editWifi.alpha = if (isEnable24G) 1f else 0.4f
                    tvSafeMode24g.isEnabled = isEnable24G
                    tvSafeMode24g.alpha = if (isEnable24G) 1f else 0.4f
                    llSecurity.isEnabled = isEnable24G
                    llSecurity.alpha = if (isEnable24G) 1f else 0.4f
                    textWep.isEnabled = isEnable24G
                    textWep.alpha = if (isEnable24G) 1f else 0.4f
                    editPasswd.isEnabled = isEnable24G
                    editPasswd.alpha = if (isEnable24G) 1f else 0.4f
                    textAdvance.isEnabled = isEnable24G

                    // Shows a localized label only for "NONE", otherwise the raw security value,
                    // and hides the password row for "NONE".
                    mWep24G = wiFiInfo.security
                    editWifi.setText(wiFiInfo.ssid)
                    textWep.text = if(mWep24G == "NONE") getString(com.obrelor.resource.R.string.tw_wifi_security_none) else mWep24G
                    editPasswd.setText(wiFiInfo.passwd)
                    layoutPasswd.visible(mWep24G != "NONE")

                    //5G
                    if (mWiFiInfo!!.wifi_info.size > 1) {
                        val wiFiInfo5G = mWiFiInfo!!.wifi_info[1]
                        val isEnable5G = wiFiInfo5G.enable == 1
                        editWifi5g.isEnabled = isEnable5G
                        editWifi5g.alpha = if (isEnable5G) 1f else 0.4f
                        tvSafeMode5g.isEnabled = isEnable5G
                        tvSafeMode5g.alpha = if (isEnable5G) 1f else 0.4f
                        llSecurity5g.isEnabled = isEnable5G
                        llSecurity5g.alpha = if (isEnable5G) 1f else 0.4f
                        textWep5g.isEnabled = isEnable5G
                        textWep5g.alpha = if (isEnable5G) 1f else 0.4f
                        editPasswd5g.isEnabled = isEnable5G
                        editPasswd5g.alpha = if (isEnable5G) 1f else 0.4f
                        textAdvance5g.isEnabled = isEnable5G

                        btn5g.isChecked = wiFiInfo5G.enable == 1
                        mWep5G = wiFiInfo5G.security
                        editWifi5g.setText(wiFiInfo5G.ssid)
                        textWep5g.text = if(mWep5G == "NONE") getString(com.obrelor.resource.R.string.tw_wifi_security_none) else mWep5G
                        editPasswd5g.setText(wiFiInfo5G.passwd)
                        layoutPasswd5g.visible(mWep5G != "NONE")
                    }

                    //6G
                    if (mWiFiInfo!!.wifi_info.size > 2) {
                        val wiFiInfo6G = mWiFiInfo!!.wifi_info[2]
                        val isEnable6G = wiFiInfo6G.enable == 1
                        editWifi6g.isEnabled = isEnable6G
                        editWifi6g.alpha = if (isEnable6G) 1f else 0.4f
                        tvSafeMode6g.isEnabled = isEnable6G
                        tvSafeMode6g.alpha = if (isEnable6G) 1f else 0.4f
                        llSecurity6g.isEnabled = isEnable6G
                        llSecurity6g.alpha = if (isEnable6G) 1f else 0.4f
                        textWep6g.isEnabled = isEnable6G
                        textWep6g.alpha = if (isEnable6G) 1f else 0.4f
                        editPasswd6g.isEnabled = isEnable6G
                        editPasswd6g.alpha = if (isEnable6G) 1f else 0.4f
                        textAdvance6g.isEnabled = isEnable6G

                        btn6g.isChecked = wiFiInfo6G.enable == 1
                        mWep6G = wiFiInfo6G.security
                        editWifi6g.setText(wiFiInfo6G.ssid)
                        textWep6g.text = if(mWep6G == "NONE") getString(com.obrelor.resource.R.string.tw_wifi_security_none) else mWep6G
                        editPasswd6g.setText(wiFiInfo6G.passwd)
                        layoutPasswd6g.visible(mWep6G != "NONE")
                    } else {
                        layoutTriple.gone()
                        layout6g.gone()
                    }
                }

            }

        }
    }

    /**
     * Redraws the merge switches and band sections from isDouble, isTriple and mTripleSupport;
     * both switch listeners call it.
     */
    private fun showMargeView() {
        mBinding.apply {

            layoutTriple.visible(mTripleSupport)

            // While triple is on, the double switch is disabled and dimmed, so it cannot be turned
            // on until triple is switched off.
            textDoubleTitle.alpha = if (isTriple) 0.4f else 1f
            textDoubleContent.alpha = if (isTriple) 0.4f else 1f
            btnDouble.isChecked = isDouble
            btnDouble.isEnabled = !isTriple
            btnDouble.alpha = if (isTriple) 0.4f else 1f

            //三频模式
            if (mTripleSupport) {
                textTripleTitle.alpha = if (isDouble) 0.4f else 1f
                textTripleContent.alpha = if (isDouble) 0.4f else 1f
                btnTriple.isChecked = isTriple
                btnTriple.isEnabled = !isDouble
                btnTriple.alpha = if (isDouble) 0.4f else 1f
            }

            //无线名称标题
            textWifiTitle.text = appContext.getString(if (isDouble || isTriple) com.obrelor.router.network.R.string.em_wifi_enable else com.obrelor.router.network.R.string.em_wifi_24g_label)

            //非双频模式 显示5G设置
            layout5g.visible(!isDouble)
            // In merged mode the 5G band is derived from the 2.4G band: "Home" becomes "Home_5G",
            // or "Home_5G_EXT" on an extender. The security, password and enable switch are also
            // copied, with the 5G password row and check following the copied security. This runs
            // on every switch change, so any hand-edited 5G values are overwritten whenever either
            // merge switch is toggled.
            val wifi5G = if (Utils.getMageDevType() == "extender")
                "${mBinding.editWifi.text}_5G_EXT"
            else
                "${mBinding.editWifi.text}_5G"
            editWifi5g.setText(wifi5G)
            textWep5g.text = textWep.text
            mWep5G = mWep24G
            layoutPasswd5g.visible(mWep5G != "NONE")
            // The 5G entry's security is also written into mWiFiInfo, so the saved config matches
            // what is shown even outside double mode.
            if (mWiFiInfo != null && mWiFiInfo!!.wifi_info.size > 1) {
                mWiFiInfo!!.wifi_info[1].security = mWiFiInfo!!.wifi_info[0].security
            }
            editPasswd5g.setText(editPasswd.text)
            btn5g.isChecked = btn24g.isChecked

            //三频模式
            layout6g.visible(mTripleSupport && !isTriple)

        }

    }

    //加密方式
     fun showWepDialog(wifiInfo: WiFiInfo) {
        // Only "NONE", "WPA2-PSK" and "WPA3-SAE/WPA2-PSK" get a label; other entries are left out.
        // The clicked position indexes wepList, which holds the labelled entries in menu order.
        val wepArr = ArrayList<String>()
        // Holds the protocol values in the same order as wepArr's labels, so one position indexes
        // both lists.
        val wepList = ArrayList<String>()
        wifiInfo.security_list?.also {
            for (wep in it) {
                if (wep == "NONE") wepArr.add(getString(com.obrelor.resource.R.string.tw_wifi_security_none))
                if (wep == "WPA2-PSK") wepArr.add(getString(com.obrelor.resource.R.string.tw_wifi_security_wpa2_psk))
                if (wep == "WPA3-SAE/WPA2-PSK") wepArr.add(getString(com.obrelor.resource.R.string.tw_wifi_security_wpa3_sae_wpa2_psk))
                if (wep == "NONE" || wep == "WPA2-PSK" || wep == "WPA3-SAE/WPA2-PSK") wepList.add(wep)
            }
        }
        // indexOf returns -1 when no entry matches, which becomes 0 so the menu preselects the
        // first entry.
        val index = wepArr.indexOf(wifiInfo.security).let { if (it < 0) 0 else it }
        val bottomMenu = BottomMenu(this@WiFiSettingActivity)
        bottomMenu.setTitle(getString(com.obrelor.resource.R.string.tw_wifi_security_title))
            .setMenu(wepArr)
            .setSelection(index)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                // mWiFiType, set before the menu opened, picks which band's label, mWep value and
                // config entry are updated.
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    when (mWiFiType) {
                        0 -> {
                            mBinding.textWep.text = wepArr[position]
                            val list = wepList
                            // The protocol value goes both into mWep24G for setBtnEnable and into
                            // the config entry that saveWiFiConfig sends.
                            mWep24G = list[position]
                            mWiFiInfo!!.wifi_info[0].security = list[position]
                            // The password row is hidden only at position 0, so this expects
                            // "NONE" to be the first entry of the menu.
                            mBinding.layoutPasswd.visible(position != 0)
                            // Rechecks Save, since choosing "NONE" lifts the 8-character password
                            // requirement.
                            setBtnEnable()
                        }
                        1 -> {
                            mBinding.textWep5g.text = wepArr[position]
                            val list = wepList
                            mWep5G = list[position]
                            mWiFiInfo!!.wifi_info[1].security = list[position]
                            // Same position-0 rule as 2.4G for hiding the 5G password row.
                            mBinding.layoutPasswd5g.visible(position != 0)
                            setBtnEnable()
                        }
                        2 -> {
                            mBinding.textWep6g.text = wepArr[position]
                            val list = wepList
                            mWep6G = list[position]
                            mWiFiInfo!!.wifi_info[2].security = list[position]
                            // Same position-0 rule for hiding the 6G password row.
                            mBinding.layoutPasswd6g.visible(position != 0)
                            setBtnEnable()
                        }
                    }
                }
            }).showMenu()
    }

    //确认框
     fun showWiFiDialog() {
        // Cancel only closes the dialog; saveWiFiConfig runs only on the save button.
        DialogUtil.buildNormalDialog(
            getString(com.obrelor.resource.R.string.tw_wifi_pop_title),
            getString(com.obrelor.resource.R.string.tw_wifi_pop_text),
            getString(com.obrelor.resource.R.string.common_cancel),
            getString(com.obrelor.resource.R.string.common_save),
            confirmClick = {
            saveWiFiConfig()
        }).show()
    }

    /**
     * Writes the screen values into mWiFiInfo in place and sends it. The 5G entry at index 1 is
     * written unconditionally, and the 6G entry only with triple support.
     */
    private fun saveWiFiConfig() {
        mBinding.apply {
            val wifiName24G = editWifi.text.toString()
            val wifiName5G = editWifi5g.text.toString()
            val wifiName6G = editWifi6g.text.toString()
            // This progress dialog stays until the mWiFiResult observer hides it.
            showMsgDialog(com.obrelor.resource.R.string.common_save_ing)

            //2.4G
            val passwd = editPasswd.text.toString()
            // Enable flags are stored as 1 or 0 from the band switches.
            val enable24G = if (btn24g.isChecked) 1 else 0
            mWiFiInfo!!.wifi_info[0].apply {
                ssid = wifiName24G
                this.passwd = passwd
                enable = enable24G
            }

            //5G
            val passwd5G = editPasswd5g.text.toString()
            val enable5G = if (btn5g.isChecked) 1 else 0
            mWiFiInfo!!.wifi_info[1].apply {
                // In double mode 5G takes the 2.4G name, password, security and enable flag.
                ssid = if (isDouble) wifiName24G else wifiName5G
                this.passwd = if (isDouble) passwd else passwd5G
                if (isDouble) security = mWiFiInfo!!.wifi_info[0].security
                enable = if (isDouble) enable24G else enable5G
            }

            //6G
            if (mTripleSupport) {
                val passwd6G = editPasswd6g.text.toString()
                val enable6G = if (btn6g.isChecked) 1 else 0
                // In triple mode 6G takes the 2.4G name and password but keeps its own security
                // and its own switch. Example: triple on, 2.4G "Home" with password "abcdefgh", 6G
                // switch off gives a 6G entry "Home"/"abcdefgh" with enable 0.
                mWiFiInfo!!.wifi_info[2].apply {
                    ssid = if (isTriple) wifiName24G else wifiName6G
                    this.passwd = if (isTriple) passwd else passwd6G
                    enable = enable6G
                }
            }

            // The merge flags are written back as 1 or 0 so the saved config carries the chosen
            // mode.
            mWiFiInfo!!.double_band = if (isDouble) 1 else 0
            mWiFiInfo!!.triple_band = if (isTriple) 1 else 0
            // Sends the bridge value unchanged with the edited config; the view model reports back
            // through mWiFiResult.
            mViewModel.setWiFiConfig(
                WiFiConfig(
                    mBridgeChkHz,
                    mWiFiInfo!!
                )
            )
        }
    }

    override fun viewModelClass() = WiFiSettingViewModel::class.java

}
