/*
 * Lets the user type an SSID, pick a security type and enter a password for a network to repeat.
 * It checks these values, then either returns them to the caller or applies them. On create it
 * reads page_type and device_type from the intent, wires the text watcher and the clicks, and
 * observes mModeSet. mSsid, mPasswd and mSecurityMode are shared by the watcher, the security menu
 * and the save click. When isExpander is true, save returns a RepeatWiFi as the result under
 * KEY_CHOICE_WIFI. Otherwise it calls setWorkMode, and the mModeSet observer closes the saving
 * dialog and offers a reboot.
 */
package com.obrelor.router.workmode.wireless

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.setOnClick
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.bean.router.mqtt.RepeatWiFi
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityExpanderManualBinding
import com.obrelor.router.workmode.WorkModeViewModel
import com.obrelor.resource.R as RR

class ExpanderManualActivity : BaseVMActivity<ActivityExpanderManualBinding, WorkModeViewModel>() {

    /**
     * Read from the device_type extra. When true, save returns the network to the caller instead
     * of applying it, and page 0 offers no WPA3-SAE.
     */
    private var isExpander: Boolean = false
    /**
     * Read from page_type and passed as the first RepeatWiFi argument, the slot the scan list
     * fills from ScanInfo.type.
     */
    private var mPageIndex: Int = 0
    /**
     * Stays WPA2-PSK until a menu item is picked. "NONE" skips the password check and sends an
     * empty password.
     */
    private var mSecurityMode: String = "WPA2-PSK"
    /**
     * The last SSID that fit mNameMax. The watcher puts it back when an edit makes the SSID too
     * long.
     */
    private var mSsid = ""
    private var mPasswd = ""
    private var mNameMax = 32

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text =
            getString(RR.string.add_device_repeater_wifi_handle)

        intent.extras?.let {
            mPageIndex = it.getInt("page_type")
            isExpander = it.getBoolean("device_type")
        }
        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {
        // Only the non-expander save calls setWorkMode, so only that path leads here.
        mViewModel.mModeSet.observe(this) {
            hideDialog()
            showRebootDialog()
        }
    }

    private fun setPageViewAction() {
        // The watcher runs on a change to either field, so the SSID is checked again even when
        // only the password changes.
        addAfterTextChanged(mBinding.editSsid, mBinding.editPasswd) {
            mBinding.editSsid.text.toString().let {
                if (it.isNotEmpty()) {
                    // Restore the last accepted SSID when the UTF-8 byte length exceeds the limit
                    val length = it.toByteArray().size
                    // For example, eleven 3-byte characters make 33 bytes, which is over 32, so
                    // the text rolls back to mSsid and the cursor moves to its end.
                    if (length > mNameMax) {
                        // setText fires the watcher again, but the restored text fits, so it is
                        // simply accepted.
                        mBinding.editSsid.setText(mSsid)
                        mBinding.editSsid.setSelection(mSsid.length)
                    } else mSsid = it
                } else mSsid = it
            }
            mPasswd = mBinding.editPasswd.text.toString()
        }
        setOnClick(
            mBinding.pageTitle.btnBack,
            mBinding.pageTitle.titleMenu,
            mBinding.textSecurity
        ) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> onBackPressed()
                com.obrelor.base.R.id.title_menu -> {
                    val length = mSsid.toByteArray().size
                    // The password is read again at save time, and NONE clears it so hidden field
                    // text is not sent.
                    mPasswd = if (mSecurityMode == "NONE") "" else mBinding.editPasswd.text.toString()
                    val passwdLength = mPasswd.length
                    // length counts bytes, so an empty SSID (0) and one over 32 bytes are both
                    // rejected.
                    if (1 > length || length > mNameMax) {
                        TToast.showToastWarning(
                            getString(
                                RR.string.tw_wifi_ssid_tips, 1, mNameMax
                            )
                        )
                        return@setOnClick
                    }
                    // Accepts 8 to 63 characters. For example, 64 fails because of the >= 64 test.
                    if (mSecurityMode != "NONE" && (8 > passwdLength || passwdLength >= 64)) {
                        TToast.showToastWarning(
                            getString(
                                RR.string.error_wifi_pwd, 8, 63
                            )
                        )
                        return@setOnClick
                    }
                    // Built with 1 as the second argument and an empty fourth argument, where the
                    // list page passes 0 and the scanned mac.
                    val repeatWiFi = RepeatWiFi(
                        mPageIndex, 1, mSsid, "",
                        mPasswd, mSecurityMode, "aes"
                    )
                   // In expander mode, ExpanderWiFiSignalFragment's launcher receives this result
                   // and clicks its next button.
                   if ( isExpander) {
                       val extra = Intent().putExtra(KEY_CHOICE_WIFI, repeatWiFi)
                       setResult(RESULT_OK, extra)
                       finish()
                   } else {
                       showMsgDialog(getString(RR.string.common_saving_configs))
                       mViewModel.setWorkMode(
                           RepeatModeConfig(
                               2, mutableListOf(repeatWiFi)
                           )
                       )
                   }
                }
                R.id.text_security -> {
                    PhoneUtil.hideSoftInput(this)
                    showSecurityDialog()
                }
            }
        }
    }

    private fun showRebootDialog() {
        DialogUtil.showNormalRebootDialog { _, isOk ->
            if (isOk) ARouter.getInstance().build("/home/module/main").navigation()
        }.show()
    }

    private fun showSecurityDialog() {
        // Codes and labels are parallel lists in the same order, so a menu position picks both.
        val securityTypes = if (isExpander && mPageIndex == 0) {
            mutableListOf("NONE", "WPA-PSK", "WPA2-PSK")
        } else {
            mutableListOf("NONE", "WPA-PSK", "WPA2-PSK", "WPA3-SAE")
        }
        val securityArray = if (isExpander && mPageIndex == 0) {
            mutableListOf(
                getString(RR.string.tw_wifi_security_none),
                getString(RR.string.tw_wifi_security_wpa_psk),
                getString(RR.string.tw_wifi_security_wpa2_psk)
            )
        } else {
            mutableListOf(
                getString(RR.string.tw_wifi_security_none),
                getString(RR.string.tw_wifi_security_wpa_psk),
                getString(RR.string.tw_wifi_security_wpa2_psk),
                getString(RR.string.tw_wifi_security_wpa3_sae)
            )
        }
        // If the current label text matches no entry, indexOf gives -1.
        val indexOf = securityArray.indexOf(mBinding.textSecurity.text.toString())
        BottomMenu(this)
            .setTitle(getString(RR.string.tw_wifi_security_title))
            .setSelection(indexOf)
            .setMenu(securityArray)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    mBinding.textSecurity.text = securityArray[position]
                    mSecurityMode = securityTypes[position]
                    // Position 0 is NONE in both lists, so the password field and its title are
                    // hidden.
                    mBinding.editPasswd.visibility = if (position == 0) View.GONE else View.VISIBLE
                    mBinding.textPasswdTitle.visibility =
                        if (position == 0) View.GONE else View.VISIBLE
                }
            })
            .showMenu()
    }

    override fun viewModelClass() = WorkModeViewModel::class.java

}
