/*
 * Runs the identity-check step of a password reset, where the user proves ownership either by
 * typing the current password or by asking for a code sent to a bound phone or email. mVerifyType
 * picks the mode: showDefaultPage renders it, the text listener and the next button read it, and
 * the bottom menu changes it and re-renders. The fragment reads the login account and country code
 * from SPUtil and the bound phone and email from the hosting ResetPasswdActivity, which it casts
 * to directly. In password mode the input is encrypted and passed to the activity's doVerifyPwd.
 * In code modes the activity's getVerifyCode is called, and a true mCodeStatus from the activity's
 * view model moves the flow to the code page.
 */
package com.obrelor.home.resetpwd

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.StringUtils
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.countDown
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.CountryCodeBean
import com.obrelor.base.utils.CountryCodeUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.TToast
import com.obrelor.home.R
import com.obrelor.home.databinding.FragmentAccountVerifyBinding
import com.obrelor.resource.R as RR

/**
 * 忘记密码
 */
class AccountVerifyFragment : BaseFragment<FragmentAccountVerifyBinding>() {
    /**
     * Assigned in lazyInit from the stored login country code and only shown, never edited;
     * reading it before lazyInit throws UninitializedPropertyAccessException.
     */
    private lateinit var selectCountryCode: CountryCodeBean
    // 验证方式：0 绑定手机，1 绑定邮箱，2 密码
    var mVerifyType = 2
    /**
     * Filled from SPUtil in lazyInit; in password mode a value containing "@" is shown as an
     * email, anything else as a phone.
     */
    private var mLoginAccount = ""
    private var mBindPhone = ""  // 绑定手机号
    private var mBindEmail = ""  // 绑定邮箱

    /**
     * Label of the current mode; showOtherTypeDialog looks it up by string equality in the
     * activity's verifyList to preselect a menu row.
     */
    private var mVerifyStr = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument keeps the password mode (2); any value other than 0 or 1 is also
            // treated as password by showDefaultPage.
            mVerifyType = it.getInt(ARG_TYPE, 2)
        }
    }


    override fun lazyInit() {
        // The region selector is disabled and greyed out because the region is fixed to the login
        // account's.
        mBinding?.tvSelectCountryCode?.isEnabled = false
        mBinding?.tvSelectCountryCode?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                RR.color.black_636970
            )
        )
        //地区码初始化，取登录账号地区码
        selectCountryCode = CountryCodeUtil.getCountryCodeByLanguage(SPUtil.get().loginCountryCode)
        mBinding?.tvSelectCountryCode?.text =
            BusinessUtil.getCountryCodeDesc(selectCountryCode)

        mLoginAccount = SPUtil.get().loginAccount
        // Direct casts: hosting this fragment in any other activity throws ClassCastException here
        // and in every click handler.
        mBindPhone = (activity as ResetPasswdActivity).bindPhone
        mBindEmail = (activity as ResetPasswdActivity).bindEmail

        // Enabled when at least one bound contact is non-blank; changeBtnCode right after colours
        // it to match.
        mBinding?.btnCodeGet?.isEnabled = !StringUtils.isTrimEmpty(mBindPhone)
                || !StringUtils.isTrimEmpty(mBindEmail)
        changeBtnCode(mBinding!!.btnCodeGet)
        showDefaultPage()
        setPageViewAction()
        setDataObserve()
    }

    /**
     * 页面初始化
     */
    fun showDefaultPage() {
        // Each branch sets the label, the masked account text, which inputs are visible and the
        // next-button state; e.g. type 1 shows the masked bound email and hides the password
        // field.
        when (mVerifyType) {
            0 -> {
                mVerifyStr = getString(RR.string.personal_bind_phone_check)
                mBinding!!.apply {
                    //标题
                    textVerifyTitle.setText(RR.string.personal_bind_phone_check)
                    //账号展示
                    textAccount.text = StrUtil.parsePhone(mBindPhone)
                    //密码输入
                    editPasswd.gone()
                    //验证码布局
                    layoutCodeInput.gone()
                    //按钮
                    btnNext.setText(RR.string.account_register_verify_code_get_title)
                    // In code modes the next button only triggers sending, so it needs no input
                    // and is enabled at once.
                    btnNext.isEnabled = true
                }
            }

            1 -> {
                mVerifyStr = getString(RR.string.personal_bind_email_check)
                mBinding!!.apply {
                    //标题
                    textVerifyTitle.setText(RR.string.personal_bind_email_check)
                    //账号展示
                    textAccount.text = StrUtil.parseEmail(mBindEmail)
                    //密码输入
                    editPasswd.gone()
                    //验证码布局
                    layoutCodeInput.gone()
                    //按钮
                    btnNext.setText(RR.string.account_register_verify_code_get_title)
                    btnNext.isEnabled = true
                }
            }

            else -> {
                mVerifyStr = getString(RR.string.personal_bind_passwd_check)
                mBinding!!.apply {
                    //标题
                    textVerifyTitle.setText(RR.string.personal_reset_check_old)
                    //账号展示
                    val account: String = if (mLoginAccount.isNotEmpty()) {
                        if (mLoginAccount.contains("@")) {
                            StrUtil.parseEmail(mLoginAccount)  // 登录注册取的帐号
                        } else {
                            StrUtil.parsePhone(mLoginAccount)
                        }
                    } else if (mBindPhone.isNotEmpty()) {
                        StrUtil.parsePhone(mBindPhone)  // 绑定手机
                    } else if (mBindEmail.isNotEmpty()) {
                        StrUtil.parseEmail(mBindEmail)  // 绑定邮箱
                    } else {
                        ""
                    }
                    textAccount.text = account

                    //密码输入
                    editPasswd.visible()
                    //验证码布局
                    layoutCodeInput.gone()
                    //按钮
                    btnNext.setText(RR.string.common_next)
                    // Switching back to password mode keeps any text already typed, so 5
                    // characters leaves the button disabled and 6 enables it.
                    btnNext.isEnabled = editPasswd.text!!.toString().length >= 6
                }
            }
        }
    }


    /**
     * 监听验证码发送结果
     */
    private fun setDataObserve() {
        (activity as ResetPasswdActivity).mViewModel?.mCodeStatus?.observe(this) {
            // Only a successful send is handled; a false value is ignored here.
            if (it) {
                TToast.showToastSuccess(RR.string.success_code_send)
                val act = activity as ResetPasswdActivity
                // If the code page is already current, its button state is reset before
                // navigating, because the code was just resent.
                if (act.mPageIndex == ResetPasswdActivity.PAGE_VERIFY_CODE) {
                    act.mVerifyCodeStepFragment.setCodeButtonStatus()   // 验证码发送成功，则提前设置验证码按钮状态
                }
                act.toNextPage(ResetPasswdActivity.PAGE_VERIFY_CODE)
            }
        }
    }


    private fun setPageViewAction() {
        mBinding?.apply {
            // One listener for both fields: password mode needs at least 6 characters, code modes
            // need exactly 6 code digits.
            addAfterTextChanged(editCode, editPasswd) {
                if (mVerifyType == 2) {
                    val pwd = editPasswd.text.toString()
                    btnNext.isEnabled = pwd.length >= 6
                } else {
                    btnNext.isEnabled = editCode.text!!.toString().length == 6
                }
            }
        }


        mBinding!!.apply {
            setOnClick(
                pageTitle.btnBack,
                btnNext,
                btnOther, btnCodeGet
            ) {
                when (it.id) {
                    com.obrelor.base.R.id.btn_back -> {
                        (activity as ResetPasswdActivity).onBackPressed()
                    }

                    R.id.btn_code_get -> {
                        (activity as ResetPasswdActivity).getVerifyCode(
                            if (mVerifyType == 0) mBindPhone else mBindEmail,
                            mVerifyType == 0
                        )
                    }

                    R.id.btn_next -> {
                        // 检验账户密码是否正确
                        (activity as ResetPasswdActivity).mVerifyType = mVerifyType
                        if (mVerifyType == 2) {
                            val pwd = mBinding!!.editPasswd.text.toString()
                            val encryptMode = SPUtil.get().encryptMode
                            XLog.d("加密方式  =$encryptMode")
                            // If encryptMode is "ENCRYPT_EMAIL", the stored email goes to
                            // Utils.encryptAccountPassword with the password; otherwise the stored
                            // phone does.
                            val encryptPassword = if (encryptMode == "ENCRYPT_EMAIL") {
                                Utils.encryptAccountPassword(SPUtil.get().email, pwd)
                            } else {
                                Utils.encryptAccountPassword(SPUtil.get().phone, pwd)
                            }
                            XLog.d("登录加密 encryptMode == $encryptMode")
                            (activity as ResetPasswdActivity).doVerifyPwd(encryptPassword)
                        } else {
                            // Code modes reuse the btnCodeGet handler, so next and get-code send
                            // to the same contact.
                            mBinding!!.btnCodeGet.performClick()
                        }
                    }

                    R.id.btn_other -> {
                        // The keyboard is hidden first so it does not cover the bottom menu.
                        PhoneUtil.hideSoftInput(activity)
                        showOtherTypeDialog()
                    }

                    else -> {}
                }
            }
        }
    }


    /**
     * Disables the button and updates its colour, rewrites its label on each tick of a countdown
     * scoped to the activity's lifecycle, then re-enables it and restores the label and colour.
     */
    private fun showCodeButtonStatus(
        maxTime: Int,
        mButton: AppCompatTextView,
    ) {
        mButton.isEnabled = false
        changeBtnCode(mButton)
        countDown(
            maxTime,
            requireActivity().lifecycleScope,
            onTick = { tmpTime ->
                mButton.text =
                    getString(RR.string.account_register_verify_code_time_count, tmpTime)
            },
            onFinish = {
                mButton.isEnabled = true
                mButton.text = getString(RR.string.account_register_verify_code_get_title)
                changeBtnCode(mButton)
            })
    }


    /**
     * Colour follows isEnabled, so call it after every change of the enabled state.
     */
    fun changeBtnCode(btnCodeGet: AppCompatTextView) {
        if (btnCodeGet.isEnabled) {
            btnCodeGet.setTextColor(Color.parseColor("#FF6905"))
        } else {
            btnCodeGet.setTextColor(Color.parseColor("#F1B17E"))
        }
    }

    /**
     * 展示其他验证方式对话框
     */
    private fun showOtherTypeDialog() {
        val verifyList = (activity as ResetPasswdActivity).verifyList
        // If mVerifyStr is not in verifyList, indexOf yields -1 and that value is passed to
        // setSelection unchanged.
        val indexOf = verifyList.indexOf(mVerifyStr)
        BottomMenu(requireContext())
            .setTitle(getString(RR.string.personal_bind_check_title))
            .setSelection(indexOf)
            .setMenu(verifyList)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    val selectStr = verifyList[position]
                    // Matches by localized label; any row that is neither the phone label nor the
                    // email label selects password mode.
                    when (selectStr) {
                        getString(RR.string.personal_bind_phone_check) -> {
                            // 绑定手机验证
                            mVerifyType = 0
                            showDefaultPage()
                        }

                        getString(RR.string.personal_bind_email_check) -> {
                            // 绑定邮箱验证
                            mVerifyType = 1
                            showDefaultPage()
                        }

                        else -> {
                            // 密码验证
                            mVerifyType = 2
                            showDefaultPage()
                        }
                    }
                }
            })
            .showMenu()
    }


    companion object {
        private const val ARG_TYPE = "verify_type"

        @JvmStatic
        fun newInstance(type: Int) =
            AccountVerifyFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                }
            }
    }
}
