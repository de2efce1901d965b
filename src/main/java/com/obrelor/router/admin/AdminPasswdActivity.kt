/*
 * Changes the router admin password. A text watcher on both fields enables confirm only when both
 * lengths are valid, and shows a strength icon for the new password. Confirm rejects a new
 * password that equals the old one, shows a saving dialog and hashes both passwords. It then hands
 * an AdminPasswd to the view model. The mAdminSet observer closes that dialog, then either reports
 * success and goes back after a delay or reports a wrong old password.
 */
package com.obrelor.router.admin

import android.os.Bundle
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.AdminPasswd
import com.obrelor.base.utils.EncryptUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import com.obrelor.router.databinding.ActivityAdminPasswdBinding

/**
 * 修改登录router密码
 */
class AdminPasswdActivity : BaseVMActivity<ActivityAdminPasswdBinding, AdminPasswdViewModel>() {

    override fun viewModelClass(): Class<AdminPasswdViewModel> {
        return AdminPasswdViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(R.string.quick_wifi_manage)
        setPageViewAction()
        setDataObserver()
    }

    private fun setDataObserver() {
        mViewModel.mAdminSet.observe(this) { response ->
            hideDialog()
            // A false result is always shown as a wrong old password; no other failure reason is
            // told apart here.
            if (response) {
                TToast.showToastSuccess(R.string.manage_pwd_set_success)
                onDelayBackPressed()
            } else {
                TToast.showToastError(R.string.manage_pwd_old_error)
            }
        }
    }

    private fun setPageViewAction() {
        addAfterTextChanged(mBinding.editOld, mBinding.editNew) {
            //判断按钮是否可以点击
            val oldLen = mBinding.editOld.text.toString().length
            // "5 until 33" accepts lengths 5 through 32. For example, 4 characters keep confirm
            // disabled and 32 enable it.
            var canClick = oldLen in 5 until 33
            if (canClick) {
                val newLen = mBinding.editNew.text.toString().length
                canClick = newLen in 5 until 33
            }
            //强度
            val newPassword = mBinding.editNew.text!!.toString()
            mBinding.layoutStrong.visible(newPassword.isNotEmpty())
            // The medium check runs first, so text that matches both patterns gets the medium
            // icon. Text that matches neither gets the weak icon.
            mBinding.imageStrong.setImageResource(
                if (RegexUtil.isMiddlePasswd(newPassword)) R.mipmap.ic_passwd_medium
                else if (RegexUtil.isStrongPasswd(newPassword)) R.mipmap.ic_passwd_strong
                else R.mipmap.ic_passwd_weak
            )
            mBinding.btnConfirm.isEnabled = canClick
        }
        setOnClick(mBinding.pageTitle.btnBack, mBinding.btnConfirm) {
            when (it) {
                mBinding.pageTitle.btnBack -> {
                    onBackPressed()
                }
                mBinding.btnConfirm -> {
                    val old = mBinding.editOld.text!!.toString()
                    val new = mBinding.editNew.text!!.toString()
                    // The passwords are compared as plain text before hashing. Returning here
                    // happens before the dialog is shown, so nothing is left to dismiss.
                    if (old == new) {
                        TToast.showToastWarning(R.string.manage_pwd_new_is_same)
                        return@setOnClick
                    }
                    showMsgDialog(R.string.common_save_ing)
                    // Both passwords are hashed with MD5 and uppercased in the same way.
                    // AdminPasswd takes the new hash first and the old hash second.
                    val newPasswd = EncryptUtil.md5Encrypt(new).uppercase()
                    val oldPasswd = EncryptUtil.md5Encrypt(old).uppercase()
                    val adminPasswd = AdminPasswd(newPasswd, oldPasswd)
                    mViewModel.setAdminPasswd(adminPasswd)
                }
            }
        }
    }


}
