/*
 * This is a quick-setup wizard screen that collects a Wi-Fi name, a Wi-Fi password and an admin
 * password, then writes them to the device through GuideWiFiViewModel. The view model supplies the
 * current WiFiConfig, which is kept in mWiFiConfig, and Next does nothing until it has arrived. A
 * save is a chain of calls: Next validates the input and calls setAdminPasswd. The mSysSetting
 * observer then sets the repeat work mode when an expander config was passed, or else saves the
 * Wi-Fi settings. After the work mode succeeds, Wi-Fi is saved, and the mWiFiSetting result opens
 * GuideDoneActivity with the entered credentials.
 */
package com.obrelor.wizard.wifisetting

import android.os.Bundle
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.addFilter
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.WiFiConfig
import com.obrelor.base.bean.router.mqtt.WiFiInfo
import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.RouterUtil
import com.obrelor.base.utils.SpannableText
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.wizard.GuideDoneActivity
import com.obrelor.wizard.GuideTypeChooseActivity
import com.obrelor.wizard.databinding.ActivityGuideWifiBinding

class GuideWiFiActivity : BaseVMActivity<ActivityGuideWifiBinding, GuideWiFiViewModel>() {

    private var mNetType = 0
    var isExpander: Boolean = false
    var isSame: Boolean = false
    var mSSID: String = ""
    var mPasswd: String = ""
    var mAdminPwd: String = ""
    private var netWay = ""
    var mSuggest: String = ""
    private var isDouble = false
    private var isTriple = false
    private var isSupportDouble = true
    private var isSupportTriple = false
    private var mWiFiConfig: WiFiConfig? = null
    /**
     * Stays -1 unless an expander config was passed in, and -1 is the value that skips the
     * setWorkMode step after the admin password is saved.
     */
    private var mWorkMode = -1
    /**
     * Assigned only when is_expander is true, and read only when mWorkMode is no longer -1, so
     * non-expander flows never touch it.
     */
    private lateinit var mRepeatCfg: RepeatModeConfig

    override fun initValues(bundle: Bundle?) {
        mBinding.pageTitle.textTitle.text = this.getString(R.string.quick_setup)
        intent.extras?.let {
            mNetType = it.getInt("net_type")
            mSuggest = it.getString("suggest", "")
            isExpander = it.getBoolean("is_expander")
            if (isExpander) {
                // The cast throws if is_expander is true but the repeat_config extra is absent or
                // of another type.
                mRepeatCfg = it.getSerializable("repeat_config") as RepeatModeConfig
                mWorkMode = mRepeatCfg.mode
            }
        }
        // Picks the label for the current connection type shown in the tip, and any value outside
        // 1 to 5 falls back to dynamic IP. For example, net_type 2 shows the PPPoE label.
        netWay = when (mNetType) {
            1 -> {
                this.getString(R.string.internet_static)
            }

            2 -> {
                this.getString(R.string.internet_pppoe)
            }

            //俄语才有的
            3 -> {
                this.getString(R.string.internet_isp_russia_pptp)
            }

            4 -> {
                this.getString(R.string.internet_isp_russia_l2tp)
            }

            5 -> {
                this.getString(R.string.internet_isp_russia_pppoe)
            }

            else -> {
                this.getString(R.string.internet_dynamic_ip)
            }
        }

        val isRouter = Utils.getMageDevType() == "router"
        // Limits the SSID by byte length, not by character count, to 29 bytes on router devices
        // and 25 otherwise.
        mBinding.editSsid.addFilter(
                ByteLenFilter(
                    if (isRouter) 29 else 25,
                ),
        )
        // The tip linking back to the connection-type chooser is hidden in expander mode.
        mBinding.textNetTip.visible(!isExpander)
        setPageViewAction()
        setDataObserve()
    }

    private fun setPageViewAction() {
        // Clicking the highlighted part of the tip returns to the connection-type chooser and
        // carries the suggest extra back with it.
        SpannableText(this, false, R.color.red_ff9b29)
            .setClickParam(
                this.getString(R.string.quick_wifi_other_internet, netWay),
                this.getString(R.string.quick_wifi_other_internet_tip),
            ).setTextView(mBinding.textNetTip)
            .setClickListener(
                object : SpannableText.ITextListener {
                    override fun onClickText(index: Int) {
                        val bundle =
                            Bundle().apply {
                                putString("suggest", mSuggest)
                            }
                        toNextActivity(
                            GuideTypeChooseActivity::class.java,
                            bundle,
                        )
                    }
                },
            )
        // When the switch is on, the admin password follows the Wi-Fi password and its input is
        // hidden, so the rule for enabling Next changes. Next needs a non-empty SSID plus the
        // Wi-Fi password when the switch is on, or the admin password when it is off. For example,
        // with the switch off and the admin field empty, Next stays disabled even if a Wi-Fi
        // password is typed.
        mBinding.btnSwitch.setOnCheckedChangeListener { _, isChecked ->
            isSame = isChecked
            mBinding.layoutAdmin.visible(!isSame)
            val isNext: Boolean =
                mBinding.editSsid.text.toString().isNotEmpty() &&
                    (
                        (isSame && mBinding.editPasswd.text.toString().isNotEmpty()) ||
                            (!isSame && mBinding.editAdminPwd.text.toString().isNotEmpty())
                    )
            mBinding.btnNext.isEnabled = isNext
            mBinding.layoutStrong.visible(!isSame && mBinding.editAdminPwd.text.toString().isNotEmpty())
        }

        addAfterTextChanged(
            mBinding.editSsid,
            mBinding.editPasswd,
            mBinding.editAdminPwd,
        ) {
            val isNext =
                mBinding.editSsid.text.toString().isNotEmpty() &&
                    (
                        (isSame && mBinding.editPasswd.text.toString().isNotEmpty()) ||
                            (!isSame && mBinding.editAdminPwd.text.toString().isNotEmpty())
                    )
            val newPasswd = mBinding.editAdminPwd.text.toString()
            mBinding.btnNext.isEnabled = isNext
            mBinding.layoutStrong.visible(newPasswd.isNotEmpty())
            // Medium is tested before strong, so a password that matches both patterns shows the
            // medium icon.
            mBinding.imageStrong.setImageResource(
                when {
                    RegexUtil.isMiddlePasswd(newPasswd) -> R.mipmap.ic_passwd_medium
                    RegexUtil.isStrongPasswd(newPasswd) -> R.mipmap.ic_passwd_strong
                    else -> R.mipmap.ic_passwd_weak
                },
            )
        }

        // On the back button, expander mode does a normal back, and the other flows open the
        // connection-type chooser directly.
        setOnClick(mBinding.btnNext, mBinding.pageTitle.btnBack) {
            if (it == mBinding.pageTitle.btnBack) {
                if (isExpander) {
                    onBackPressed()
                } else {
                    val bundle =
                        Bundle().apply {
                            putString("suggest", mSuggest)
                        }
                    toNextActivity(GuideTypeChooseActivity::class.java, bundle)
                }
            } else if (it == mBinding.btnNext) {
                // 获取ssid
                mSSID = mBinding.editSsid.text.toString()
                // 获取无线密码
                mPasswd = mBinding.editPasswd.text.toString()
                // 获取管理密码
                mAdminPwd = if (isSame) mPasswd else mBinding.editAdminPwd.text.toString()
                // Only a leading space is rejected, and a trailing or inner space is accepted.
                if (mSSID.startsWith(" ")) {
                    TToast.showToastWarning(R.string.error_ssid_no_begin_space)
                    return@setOnClick
                }
                // An empty password is allowed and later saved as an open network with NONE
                // security. Lengths from 8 to 63 pass, so 7 or 64 characters stop the save.
                if (mPasswd.isNotEmpty() &&
                    (mPasswd.length < 8 || mPasswd.length >= 64)
                ) {
                    TToast.showToastWarning(
                        this.getString(
                            R.string.error_wifi_pwd,
                            8,
                            32,
                        ),
                    )
                    return@setOnClick
                }
                if (!RouterUtil.verifyAdminPwd(mAdminPwd)) {
                    return@setOnClick
                }
                // If the config has not loaded yet, the tap is ignored without any message.
                if (mWiFiConfig == null) {
                    return@setOnClick
                }
                // The dialog is closed in the mSysSetting and mWiFiSetting observers.
                showMsgDialog(R.string.common_saving_configs)
                mViewModel.setAdminPasswd(mAdminPwd)
            }
        }
    }

    private fun setDataObserve() {
        mViewModel.mWiFiConfig.observe(this) {
            mWiFiConfig = it
            // Fills the SSID field from the first band, which assumes the wifi_info list has at
            // least one entry.
            mBinding.editSsid.setText(mWiFiConfig!!.wifi_basic.wifi_info[0].ssid)
            // The list size decides which extra bands get written in saveWiFiSetting.
            isSupportDouble = mWiFiConfig!!.wifi_basic.wifi_info.size > 1 // 支持2.4+5g
            isSupportTriple = mWiFiConfig!!.wifi_basic.wifi_info.size > 2 // 支持2.4+5+6g
            // The merged flags decide whether the 5G and 6G bands reuse the plain SSID or get a
            // suffix.
            isDouble = mWiFiConfig!!.wifi_basic.double_band == 1 // 2.4g和5g合一
            isTriple = mWiFiConfig!!.wifi_basic.triple_band == 1 // 2.4g 5g 6g合一
        }

        // A failed work-mode change stops the chain silently, because the dialog was already
        // closed.
        mViewModel.mWorkMode.observe(this) { isSuccess ->
            if (isSuccess) {
                // 保存WiFi设置
                saveWiFiSetting()
            }
        }

        // The dialog is hidden before the next request starts, so the work-mode and Wi-Fi saves
        // run without it.
        mViewModel.mSysSetting.observe(this) { isSuccess ->
            hideDialog()
            if (isSuccess) {
                if (mWorkMode != -1) {
                    mViewModel.setWorkMode(mRepeatCfg)
                } else {
                    // 保存WiFi设置
                    saveWiFiSetting()
                }
            }
        }

        // Runs for any emitted value, then passes the entered SSID and both passwords on to the
        // done screen.
        mViewModel.mWiFiSetting.observe(this) {
            hideDialog()
            TToast.showToastSuccess(R.string.common_save_success)
            val bundle =
                Bundle().apply {
                    putString("ssid", mSSID)
                    putString("passwd", mPasswd)
                    putString("admin", mAdminPwd)
                }
            toNextActivity(GuideDoneActivity::class.java, bundle)
        }
    }

    /**
     * Updates the band entries of mWiFiConfig in place and keeps at most the first three. With
     * SSID Home on an unmerged tri-band device, the bands become Home, Home_5G and Home_6G. If
     * double_band is 1, the 5G band is also named Home. The security is WPA2-PSK when a password
     * was entered and NONE otherwise.
     */
    private fun saveWiFiSetting() {
        val wifiInfoList = mutableListOf<WiFiInfo>()
        val wifiInfo0 = mWiFiConfig!!.wifi_basic.wifi_info[0]
        wifiInfo0.ssid = mSSID
        wifiInfo0.passwd = mPasswd
        wifiInfo0.security = if (mPasswd.isNotEmpty()) "WPA2-PSK" else "NONE"
        wifiInfoList.add(wifiInfo0)
        if (isSupportDouble) {
            val wifiInfo1 = mWiFiConfig!!.wifi_basic.wifi_info[1]
            wifiInfo1.ssid = if (isDouble || isTriple) mSSID else "${mSSID}_5G"
            wifiInfo1.passwd = mPasswd
            wifiInfo1.security = if (mPasswd.isNotEmpty()) "WPA2-PSK" else "NONE"
            wifiInfoList.add(wifiInfo1)
        }
        if (isSupportTriple) {
            val wifiInfo2 = mWiFiConfig!!.wifi_basic.wifi_info[2]
            wifiInfo2.ssid = if (isTriple) mSSID else "${mSSID}_6G"
            wifiInfo2.passwd = mPasswd
            wifiInfo2.security = if (mPasswd.isNotEmpty()) "WPA2-PSK" else "NONE"
            wifiInfoList.add(wifiInfo2)
        }
        val wifiBasic = mWiFiConfig!!.wifi_basic
        wifiBasic.wifi_info = wifiInfoList
        // Sends a new WiFiConfig that keeps the loaded bridge_wifi_chkHz value and carries the
        // rewritten band list.
        mViewModel.setWiFiBasic(WiFiConfig(mWiFiConfig?.bridge_wifi_chkHz ?: -1, wifiBasic))
    }

    override fun viewModelClass(): Class<GuideWiFiViewModel> = GuideWiFiViewModel::class.java
}
