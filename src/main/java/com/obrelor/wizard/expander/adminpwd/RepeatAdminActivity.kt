/*
 * Lets the user set the extender's admin password: both fields must be filled to enable confirm, a
 * strength icon follows the first field, and confirm hashes the password and passes it to
 * RepeatAdminViewModel. The view model's mAdminSet result closes the saving dialog and, when true,
 * opens RepeatWizardActivity with the show_search and is_expander flags set. Back closes the MQTT
 * connection for the current client id before leaving.
 */
package com.obrelor.wizard.expander.adminpwd

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.AdminPasswd
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.RouterUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.wizard.databinding.ActivityRepeatAdminBinding
import com.obrelor.wizard.expander.upersignal.RepeatWizardActivity

@Route(path = "/wizard/module/expander/admin")
class RepeatAdminActivity : BaseVMActivity<ActivityRepeatAdminBinding, RepeatAdminViewModel>() {
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(R.string.add_device_repeater_set_admin_title)
        mBinding.textRepeatName.text = Utils.getRouterBasic()?.model
        setPageViewAction()
        setDataObserver()
    }

    private fun setDataObserver() {
        // Any result hides the saving dialog; on false the page stays open so the user can try
        // again.
        mViewModel.mAdminSet.observe(this){ b ->
            hideDialog()
            if (b) {
                val bundle = Bundle()
                bundle.putBoolean("show_search", true)
                bundle.putBoolean("is_expander", true)
                toNextActivity(RepeatWizardActivity::class.java, bundle)
            }
        }
    }

    private fun setPageViewAction() = mBinding.run {
        // Runs on text changes in either field; the button only needs both fields non-empty, and
        // whether they match is checked later on confirm.
        addAfterTextChanged(editPasswd, editConfirm){
            val isNotEmpty = editPasswd.text.toString().isNotEmpty()
                    && editConfirm.text.toString().isNotEmpty()
            // Medium is tested before strong, so the icon is medium whenever isMiddlePasswd
            // matches; only text that matches neither test shows weak.
            imageStrong.setImageResource(
                if (RegexUtil.isMiddlePasswd(
                        editPasswd.text.toString()
                    )
                ) R.mipmap.ic_passwd_medium
                else if (RegexUtil.isStrongPasswd(editPasswd.text.toString()))
                    R.mipmap.ic_passwd_strong
                else R.mipmap.ic_passwd_weak
            )
            layoutStrong.visible(editPasswd.text.toString().isNotEmpty())
            btnConfirm.isEnabled = isNotEmpty
        }
        setOnClick(pageTitle.btnBack, btnConfirm){
            if (it === pageTitle.btnBack) {
                val clientId = Utils.getClientId()
                MqttController.get().close(clientId)
                onBackPressed()
            }
            else if (it === btnConfirm) {
                val oldPasswd = editPasswd.text.toString()
                val newPasswd = editConfirm.text.toString()
                // Nothing is sent unless the first field passes RouterUtil.verifyAdminPwd and
                // equals the second field; a mismatch shows a warning toast.
                if (RouterUtil.verifyAdminPwd(oldPasswd)){
                    if (oldPasswd == newPasswd){
                        showMsgDialog(R.string.common_save_ing)
                        // The password is sent as its MD5 hash in upper case, and the saving
                        // dialog stays up until the mAdminSet observer hides it.
                        val encryptPsw = EncryptUtil.md5Encrypt(oldPasswd).uppercase()
                        val adminBody = AdminPasswd(encryptPsw, "")
                        mViewModel.setAdminPasswd(adminBody)
                    }
                    else {
                        TToast.showToastWarning(R.string.manage_pwd_new_not_same)
                    }
                }
            }
        }
    }

    override fun viewModelClass(): Class<RepeatAdminViewModel> {
        return RepeatAdminViewModel::class.java
    }

}
