/*
 * Password-entry step of a flow hosted by RegisterOrForgetActivity, whose entryType selects the
 * title, hint and which helper views show. After layout setup it opens the soft keyboard with a
 * short delay. Each edit re-checks length and strength, ticks the matching check boxes and enables
 * confirm only when both pass. Confirm passes the typed text to the host activity and hides the
 * keyboard.
 */
package com.obrelor.login.register

import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.login.databinding.FragmentPasswdInputBinding
import com.obrelor.resource.R

class PasswdInputFragment : BaseFragment<FragmentPasswdInputBinding>() {

    override fun lazyInit() {
        // Requires the host to be RegisterOrForgetActivity; each cast here fails otherwise.
        val isForgetPwdWay = (activity as RegisterOrForgetActivity).entryType == "forget_pwd"
        val isMergePwdWay = (activity as RegisterOrForgetActivity).entryType == "merge_pwd"
        val isThirdBindAcWay = (activity as RegisterOrForgetActivity).entryType == "third_bind_account"

        mBinding?.pageTitle?.textHeader?.setText(if (isForgetPwdWay) R.string.account_password_forget_set_title else R.string.account_password_set_title)
        mBinding?.editPasswd?.setHint(if (isForgetPwdWay) R.string.account_login_password else R.string.account_password_set_placeholder)


        if (isMergePwdWay) mBinding?.tvMergePwdInfo?.visible() else mBinding?.tvMergePwdInfo?.gone()
        // The step indicator is hidden for third_bind_account and merge_pwd, shown for every other
        // entry type.
        if (isThirdBindAcWay || isMergePwdWay) mBinding?.llIndicator?.gone() else mBinding?.llIndicator?.visible()
        setPageViewClick()

        // 延迟弹起键盘，
        lifecycleScope.timeFlow(150L) { PhoneUtil.showSoftInput(mBinding!!.editPasswd) }
    }

    private fun setPageViewClick() {
        mBinding?.run {
            arrayOf<View>(pageTitle.btnRegisterBack, btnConfirm).setOnClick {
                when (it) {
                    pageTitle.btnRegisterBack -> (activity as RegisterOrForgetActivity).onBackPressed()

                    btnConfirm -> {
                        val passwd: String = editPasswd.text!!.toString()
                        (activity as RegisterOrForgetActivity).setPasswd(passwd)
                        PhoneUtil.hideSoftInput(editPasswd)
                    }
                }
            }

            arrayOf<EditText>(editPasswd).addAfterTextChanged {
                // Accepts lengths 6 through 32 inclusive: a 6-character entry passes, while 5 or
                // 33 characters fail.
                val isLimitLenOk = 6 <= it.length && it.length < 33
                boxLimitLen.isChecked = isLimitLenOk

                // Either the medium or the strong pattern from RegexUtil is enough to tick the
                // strength box.
                val isMiddleOkOrStrongOk = RegexUtil.isMiddlePasswd(it) || RegexUtil.isStrongPasswd(it)
                boxStrong.isChecked = isMiddleOkOrStrongOk

                // Both rules must hold, so a 40-character strong password still leaves confirm
                // disabled.
                btnConfirm.isEnabled = isLimitLenOk && isMiddleOkOrStrongOk
            }
        }
    }
}
