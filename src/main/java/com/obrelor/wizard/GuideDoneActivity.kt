/*
 * Shows the result of the setup wizard: the Wi-Fi name, the 5G name derived from it, the password
 * and the admin value arrive as intent extras, are shown in labelled fields and can be copied to
 * the clipboard. Back navigation is blocked, so the done button is the exit; it closes this
 * client's MQTT connection and routes to the main home screen.
 */
package com.obrelor.wizard

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.invisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.wizard.databinding.ActivityGuideDoneBinding
import com.obrelor.resource.R as RR

class GuideDoneActivity : BaseActivity<ActivityGuideDoneBinding>() {

    private var mSsid = ""
    private var mPasswd = ""
    private var mAdmin = ""

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.quick_wifi_success_title)
        mBinding.pageTitle.btnBack.invisible()
        intent.extras?.let { bundle ->
            mSsid = bundle.getString("ssid", "")
            mPasswd = bundle.getString("passwd", "")
            mAdmin = bundle.getString("admin", "")
        }
        // An empty password is replaced by a warning string, which then appears both on screen and
        // in the copied text.
        mPasswd = mPasswd.ifEmpty {
            getString(RR.string.add_repeater_wifi_empty_warning_title)
        }
        mBinding.apply {
            textSsidTitle.text = "${getString(RR.string.quick_wifi_name)}:"
            textSsid.text = mSsid
            // The 5G name is built by adding a suffix, e.g. ssid "Home" is shown as "Home_5G".
            textSsid5g.text = "${mSsid}_5G"
            textPwdTitle.text = "${getString(RR.string.quick_wifi_pwd)}:"
            textPwd.text = mPasswd
            textAdminTitle.text = "${getString(RR.string.quick_wifi_manage)}:"
            textAdmin.text = mAdmin
        }
        setPageViewAction()
    }

    private fun setPageViewAction() {
        mBinding.apply {
            setOnClick(btnCopy, btnDone) {
                when (it.id) {
                    R.id.btn_copy -> {
                        val ssidT = mBinding.textSsidTitle.text
                        val pwdT = mBinding.textPwdTitle.text
                        val adminT = mBinding.textAdminTitle.text
                        // Six lines of labels and values, and the 5G name is not among them.
                        val text = "$ssidT\n$mSsid\n$pwdT\n$mPasswd\n$adminT\n$mAdmin"
                        Utils.copyTextClipboard(text)
                        TToast.showToastSuccess(RR.string.quick_wifi_success_info_copy_tip)
                    }
                    R.id.btn_done -> {
                        val clientId = Utils.getClientId()
                        // The connection is closed before navigating to the route
                        // "/home/module/main".
                        MqttController.get().close(clientId)
                        ARouter.getInstance().build("/home/module/main").navigation()
                    }
                }
            }
        }
    }

    /**
     * Left empty so the system back key does nothing, which matches the hidden back button.
     */
    override fun onBackPressed() {}

}
