/*
 * Collects a manually typed upstream Wi-Fi SSID, password and security mode for one band, checks
 * them, and hands them on. initValues reads page_type and is_expander from the intent.
 * setPageViewAction then mirrors the two edit fields into mSsid and mPasswd and wires the click
 * handlers. showSecurityDialog sets mSecurityMode, which the confirm check reads to decide whether
 * a password is needed. On confirm, a valid entry becomes a RepeatWiFi that is either returned to
 * the caller as a result or wrapped in a RepeatModeConfig for GuideWiFiActivity.
 */
package com.obrelor.wizard.expander.upersignal

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.RepeatWiFi
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.TToast
import com.obrelor.wizard.databinding.ActivityRepeatManualBinding
import com.obrelor.wizard.wifisetting.GuideWiFiActivity

class RepeatManualActivity : BaseActivity<ActivityRepeatManualBinding>() {

    private var isExpander = false // 是否是中继页面进入
    private var mPageIndex = 0  // 2.4G=0,5G=1
    private var mSecurityMode = "WPA2-PSK"  // 当前安全加密模式-默认WPA2-PSK
    private var mSsid = ""   // SSID
    private var mPasswd = ""  // SSID的密码
    /**
     * Compared with the SSID's byte length, not its character count.
     */
    private var mNameMax = 32 // 名称最大字节

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text =
            getString(com.obrelor.resource.R.string.add_device_repeater_wifi_handle)
        intent.extras?.let {
            mPageIndex = it.getInt("page_type")
            isExpander = it.getBoolean("is_expander", false)
        }
        setPageViewAction()
    }

    /**
     * 设置按钮事件
     */
    private fun setPageViewAction() {
        // 输入状态事件
        addAfterTextChanged(mBinding.editSsid, mBinding.editPasswd) {
            // Whenever either field changes, both values are read again, so each variable tracks
            // its own field.
            mSsid = mBinding.editSsid.text.toString()
            mPasswd = mBinding.editPasswd.text.toString()
        }
        setOnClick(mBinding.pageTitle.btnBack,
            mBinding.pageTitle.titleMenu,
            mBinding.textSecurity) {
            if (it === mBinding.pageTitle.btnBack) {
                onBackPressed()
            } else if (it === mBinding.pageTitle.titleMenu) {
                // toByteArray uses UTF-8, so an SSID of 11 Chinese characters is 33 bytes and
                // fails the 32-byte limit, while 32 ASCII letters pass.
                val nameLen = mSsid.toByteArray().size
                // With no encryption the password is blanked, so the saved entry carries no
                // password even if the hidden field still holds text.
                if(mSecurityMode == "NONE"){
                    mPasswd = ""
                }
                // The password is measured in characters; 8 to 63 passes, and 64 fails the check
                // below.
                val passwdLen = mPasswd.length
                when {
                    (1 > nameLen || nameLen > mNameMax) -> // SSID长度限制为1~32字节
                        TToast.showToastWarning(getString(com.obrelor.resource.R.string.tw_wifi_ssid_tips, 1, mNameMax))
                    (mSecurityMode != "NONE" && (8 > passwdLen || passwdLen >= 64)) -> // WiFi密码长度，限制8~63字符
                        TToast.showToastWarning(getString(com.obrelor.resource.R.string.error_wifi_pwd, 8, 63)) // WiFi密码长度，限制8~63字符

                    else -> {
                        // mPageIndex is passed first, so the entry carries the band of the page
                        // that opened this screen; the other arguments are the same for every
                        // manual entry.
                        val wifi = RepeatWiFi(mPageIndex, 1, mSsid, "", mPasswd, mSecurityMode, "aes")
                        // When opened from the relay flow, the entry goes back as the
                        // "choice_wifi" extra with RESULT_OK and this screen closes. Otherwise a
                        // new flow starts.
                        if(isExpander){
                            // Intent数据
                            val intent = Intent()
                            intent.putExtra("choice_wifi", wifi)
                            setResult(RESULT_OK, intent)
                            finish()
                        }else{
                            val bundle = Bundle()
                            bundle.putBoolean("is_expander", true)
                            // Mode 2 with a single-entry list, the same relay mode value
                            // RepeatWizardActivity uses.
                            bundle.putSerializable("repeat_config", RepeatModeConfig(2, mutableListOf(wifi)))
                            toNextActivity(GuideWiFiActivity::class.java, bundle)
                        }
                    }
                }
            } else if (it === mBinding.textSecurity) {
                // Hides the keyboard so it does not cover the bottom menu.
                PhoneUtil.hideSoftInput(this)
                showSecurityDialog()
            }
        }
    }

    /**
     * 安全加密模式
     */
    private fun showSecurityDialog() {
        val securityList :MutableList<String>
        val securityStrList:MutableList<String>

        // isExpander且为2.4G页面时不提供WPA3-SAE
        if(isExpander && mPageIndex == 0){
            securityList =  mutableListOf("NONE", "WPA-PSK", "WPA2-PSK")
            securityStrList = mutableListOf(getString(com.obrelor.resource.R.string.tw_wifi_security_none), getString(com.obrelor.resource.R.string.tw_wifi_security_wpa_psk),getString(com.obrelor.resource.R.string.tw_wifi_security_wpa2_psk))
        }else{
            securityList =  mutableListOf("NONE", "WPA-PSK", "WPA2-PSK", "WPA3-SAE")
            securityStrList = mutableListOf(getString(com.obrelor.resource.R.string.tw_wifi_security_none), getString(com.obrelor.resource.R.string.tw_wifi_security_wpa_psk),getString(com.obrelor.resource.R.string.tw_wifi_security_wpa2_psk),getString(com.obrelor.resource.R.string.tw_wifi_security_wpa3_sae))
        }

        // Finds the current choice by its displayed label; gives -1 if the label matches no entry.
        var selectedIndex: Int = securityStrList.indexOf(mBinding.textSecurity.text.toString())
        val bottomMenu = BottomMenu(this)
        bottomMenu.setTitle(getString(com.obrelor.resource.R.string.tw_wifi_security_title)).setSelection(selectedIndex).setMenu(securityStrList)
            .setSingleClick(object : BottomMenu.SingleItemClick{
                override fun onItemClick(view: View, menuPosition: Int, menuEnable: Boolean) {
                    // The two lists are parallel, so one index gives both the label shown and the
                    // mode code kept.
                    mBinding.textSecurity.text = securityStrList[menuPosition]
                    mSecurityMode = securityList[menuPosition]
                    mPasswd = mBinding.editPasswd.text.toString()
                    // Index 0 is "NONE" in both list variants, so choosing it hides the password
                    // field and its title.
                    mBinding.editPasswd.visible(menuPosition != 0)
                    mBinding.textPasswdTitle.visible(menuPosition != 0)
                }

            }).showMenu()
    }
}
