/*
 * Collects a new login password, checks it live, and hands it to the host ResetPasswdActivity to
 * either set a first password or change the existing one. The bound phone and email arrive as
 * arguments from newInstance and are read in onCreate. lazyInit picks the mode from whether the
 * stored account password is blank, then sets the title and hint, wires the listeners and raises
 * the keyboard. The text listener alone enables the confirm button, once both the length and
 * strength checks pass. The hosting activity must be ResetPasswdActivity, because every action
 * casts to it.
 */
package com.obrelor.home.resetpwd

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.setOnClick
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.home.databinding.FragmentResetPasswdBinding
import com.obrelor.resource.R

/**
 * newInstance and onCreate both rely on these keys, so they must stay identical.
 */
private const val ARG_BIND_PHONE = "param1"
private const val ARG_BIND_EMAIL = "param2"

class ResetPasswdFragment :
    BaseFragment<FragmentResetPasswdBinding>() {

    //账号尚未设置登录密码
    private var isNoPasswd = false
    /**
     * Empty when no argument was given; on confirm a non-blank phone takes precedence over the
     * email.
     */
    private var mBindPhone: String = ""
    private var mBindEmail: String = ""

    /**
     * Inclusive bounds, applied to the trimmed length.
     */
    private val mPasswdMinLen = 6
    private val mPasswdMaxLen = 32
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments both fields stay empty, and confirm falls to the email branch with an
        // empty account.
        arguments?.let {
            mBindPhone = it.getString(ARG_BIND_PHONE, "")
            mBindEmail = it.getString(ARG_BIND_EMAIL, "")
        }
    }

    override fun lazyInit() {
        // A blank stored password means there is none yet, so confirm calls setPasswd instead of
        // changePasswd.
        isNoPasswd = SPUtil.get().accountPassword.isBlank()
        mBinding!!.textPasswdTitle.setText(getString(if (isNoPasswd) R.string.personal_first_set_pwd else R.string.account_password_forget_set_title))
        mBinding!!.editPasswd.setHint(getString(if (isNoPasswd) R.string.account_login_password else R.string.personal_reset_passwd_holder))
        setPageViewClick()
        // Runs 300 ms later on the main looper and dereferences mBinding then, so the binding must
        // still exist at that moment.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            PhoneUtil.showSoftInput(mBinding!!.editPasswd)
        }, 300L)
    }

    private fun setPageViewClick() {
        // One handler serves both views and tells them apart by view id.
        setOnClick(mBinding!!.pageTitle.btnBack, mBinding!!.btnConfirm) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> {
                    (activity as ResetPasswdActivity).onBackPressed()
                }
                com.obrelor.home.R.id.btn_confirm -> {
                    // Trimmed, like the text used by the checks, so surrounding spaces never
                    // become part of the password.
                    val passwdDesc = mBinding!!.editPasswd.text!!.trim().toString()
                    if (isNoPasswd) {
                        // The third argument is true only when the phone is used as the account.
                        if (!mBindPhone.isBlank()) {
                            (activity as ResetPasswdActivity).setPasswd(
                                passwdDesc,
                                mBindPhone,
                                true
                            )
                        } else {
                            (activity as ResetPasswdActivity).setPasswd(
                                passwdDesc,
                                mBindEmail,
                                false
                            )
                        }
                    } else {
                        if (!mBindPhone.isBlank()) {
                            (activity as ResetPasswdActivity).changePasswd(
                                passwdDesc,
                                mBindPhone,
                                true
                            )
                        } else {
                            (activity as ResetPasswdActivity).changePasswd(
                                passwdDesc,
                                mBindEmail,
                                false
                            )
                        }
                    }
                }
            }
        }
        addAfterTextChanged(mBinding?.editPasswd) {
            // For example, "abc12" has 5 characters and fails, while any length from 6 to 32
            // passes.
            val isLimitLen = it.trim().toString().length in mPasswdMinLen..mPasswdMaxLen
            mBinding!!.boxLimitLen.isChecked = isLimitLen
            // The strength box is ticked if either the middle or the strong pattern matches.
            val isStrong =
                RegexUtil.isMiddlePasswd(it.trim().toString()) || RegexUtil.isStrongPasswd(
                    it.trim().toString()
                )
            mBinding!!.boxStrong.isChecked = isStrong
            // Confirm is enabled only when both boxes are ticked, and it is disabled again as soon
            // as either fails.
            mBinding!!.btnConfirm.isEnabled = isLimitLen && isStrong
        }
    }


    companion object {
        @JvmStatic
        fun newInstance(bindPhone: String, bindEmail: String) =
            ResetPasswdFragment().apply {
                // Empty strings are stored as given; onCreate reads them back the same way.
                arguments = Bundle().apply {
                    putString(ARG_BIND_PHONE, bindPhone)
                    putString(ARG_BIND_EMAIL, bindEmail)
                }
            }
    }
}
