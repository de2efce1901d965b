/*
 * Collects the account (phone number or email) for registration, password reset or third-party
 * account binding, taking the mode from the hosting RegisterOrForgetActivity and choosing titles,
 * hints and the country code to match. lazyInit runs setTip before setPageViewAction, so
 * selectCountryCode is assigned before any click handler reads it. Each time the code changes it
 * is copied into the activity's selectCountryCodeFromAccountInput, and the get-code button hands
 * the typed account back to the activity for either doAccountCheck or getVerifyCode. A country
 * chosen in SelectCountryCodeActivity returns through launchActivityResult, which clears the input
 * and resets the hint.
 */
package com.obrelor.login.register

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import com.obrelor.base.common.SelectCountryCodeActivity
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.CountryCodeBean
import com.obrelor.base.utils.CountryCodeUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.SpannableText
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.login.WebActivity
import com.obrelor.login.databinding.FragmentAccountInputBinding
import com.obrelor.resource.R

class AccountInputFragment : BaseFragment<FragmentAccountInputBinding>() {

    /**
     * Assigned in setTip and launchActivityResult; reading it before setTip has run throws, which
     * is why getSelectCountryCode checks isInitialized.
     */
    private lateinit var selectCountryCode: CountryCodeBean

    /**
     * Set only in the non-binding branch of setTip and read only there.
     */
    private var mIsLand = false

    // 当前账号是手机/邮箱
    private var isPhone = true
    /**
     * Both flags come from the activity's entryType string, so at most one of them is true.
     */
    private var isForget = false
    private var isBindAccount = false

    /**
     * Every activity cast here assumes the host is RegisterOrForgetActivity; any other host throws
     * ClassCastException.
     */
    override fun lazyInit() {
        isPhone = (activity as RegisterOrForgetActivity).isRegisterByPhone
        isForget = (activity as RegisterOrForgetActivity).entryType == "forget_pwd"
        isBindAccount = (activity as RegisterOrForgetActivity).entryType == "third_bind_account"
        getMBinding()?.run {
            setTip()
            SpannableText(
                requireContext(),
                mColor = R.color.red_ff6905
            ).setClickParam(
                getString(R.string.account_login_privacy_readed),
                getString(R.string.welcome_privacy),
                getString(R.string.welcome_user_protocol)
            ).setTextView(textPrivacy)
                .setClickListener(object : SpannableText.ITextListener {
                    // Position 0 opens the privacy page; any other position opens the user
                    // protocol, and both the title and the URL are passed to WebActivity in the
                    // bundle.
                    override fun onClickText(position: Int) {
                        val bundle = Bundle()
                        bundle.putString(
                            "title", getString(
                                if (position == 0) R.string.account_login_privacy
                                else R.string.account_login_user_protocol
                            )
                        )
                        bundle.putString(
                            "url",
                            if (position == 0) Utils.getPrivacyUrl() else Utils.getUserProtocolUrl()
                        )
                        toNextActivity(WebActivity::class.java, bundle)
                    }
                })
            // 延时显示软键盘
            timeFlow(lifecycleScope, 150) {
                PhoneUtil.showSoftInput(editAccount)
            }
        }

        setPageViewAction()
    }

    /**
     * The privacy box and the back-to-login button show only for plain registration, while the tip
     * text shows only for forgot-password or binding.
     */
    private fun setTip() {
        // 设置默认选择的区号
        getMBinding()?.run {
            pageTitle.registerMenu.visible(false)
            textForgetTip.visible(isForget || isBindAccount)
            layoutPrivacy.visible(!isForget && !isBindAccount)
            btnAccountLogin.visible(!isForget && !isBindAccount)
            if (isBindAccount) {
                (activity as RegisterOrForgetActivity).thirdLogin!!.let {
                    selectCountryCode = CountryCodeUtil.getCountryCodeByLanguage(it.country_code)
                    (activity as RegisterOrForgetActivity).selectCountryCodeFromAccountInput =
                        selectCountryCode
                    // When binding, the code is fixed from the third-party login's country, so the
                    // picker is disabled and greyed out.
                    tvSelectCountryCode.isEnabled = false
                    tvSelectCountryCode.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.black_636970
                        )
                    )
                    // The activity's check decides whether the binding accepts a phone or email,
                    // or only an email.
                    if ((activity as RegisterOrForgetActivity).judgeThirdLoginTypeInLand()) {
                        pageTitle.textHeader.setText(R.string.personal_third_bind_phone_email)
                        textForgetTip.setText(R.string.personal_bind_third_phone)
                        editAccount.hint = getString(R.string.account_login_place_holder)
                    } else {
                        pageTitle.textHeader.setText(R.string.personal_bind_email_title)
                        textForgetTip.setText(R.string.personal_bind_third_email)
                        editAccount.hint = getString(R.string.account_register_email_placeholder)
                    }
                }
            } else {
                selectCountryCode = BusinessUtil.getDefaultCountryCode()
                (activity as RegisterOrForgetActivity).selectCountryCodeFromAccountInput =
                    selectCountryCode
                mIsLand = PhoneUtil.isInlandByCountryCode(selectCountryCode)
                pageTitle.textHeader.setText(
                    if (isForget) R.string.account_password_forget_button_title
                    else R.string.account_login_res_title
                )
                // The phone placeholder hint matters later, because the text watcher compares
                // against it to decide which formats enable the button.
                if (mIsLand) {
                    textForgetTip.setText(R.string.account_password_forget_account_title)
                    editAccount.hint = getString(R.string.account_login_place_holder)
                } else {
                    textForgetTip.setText(R.string.account_password_forget_account_title_email)
                    editAccount.hint = getString(R.string.account_register_email_placeholder)
                }
            }
            // Shows whichever code the branch above assigned.
            tvSelectCountryCode.text = BusinessUtil.getCountryCodeDesc(selectCountryCode)
        }
    }


    private fun setPageViewAction() {
        getMBinding()?.run {
            setOnClick(
                pageTitle.btnRegisterBack,
                tvSelectCountryCode,
                btnAccountLogin,
                btnCodeGet,
            ) {
                // The back arrow and btnAccountLogin both just go back through the activity.
                when (it) {
                    pageTitle.btnRegisterBack -> {
                        (activity as RegisterOrForgetActivity).onBackPressed()
                    }
                    tvSelectCountryCode -> {
                        val bundle = Bundle()
                        bundle.putSerializable("select_country_code_current", selectCountryCode)
                        toNextActivityForResult(SelectCountryCodeActivity::class.java, bundle)
                    }
                    btnAccountLogin -> {
                        (activity as RegisterOrForgetActivity).onBackPressed()
                    }
                    btnCodeGet -> {
                        // The agreement box is required only for plain registration; when it is
                        // unchecked, the keyboard is hidden, a warning is shown and no request is
                        // sent.
                        if (!getMBinding()!!.boxAgree.isChecked && !isForget && !isBindAccount) {
                            PhoneUtil.hideSoftInput(requireActivity())
                            TToast.showToastWarning(R.string.account_privacy_unchecked_tip)
                        } else {
                            val account = editAccount.text!!.toString()
                            // If the account fails the format check for the selected country, this
                            // handler does nothing more.
                            if (Utils.checkAccountFormatByCountryCode(
                                    selectCountryCode,
                                    account
                                )
                            ) {
                                PhoneUtil.hideSoftInput(requireActivity())
                                // Binding checks the account through the activity with false as
                                // the first argument; the other modes request a verification code
                                // with the phone code and the country code.
                                if (isBindAccount) {
                                    (activity as RegisterOrForgetActivity).doAccountCheck(
                                        false,
                                        account
                                    )
                                } else {
                                    (activity as RegisterOrForgetActivity).getVerifyCode(
                                        account,
                                        selectCountryCode.phoneCode,
                                        selectCountryCode.countryCode
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // The current hint serves as the mode flag: with the phone placeholder, input that
            // passes isPhoneNum sets isRegisterByPhone to true and enables the button, and an
            // email also enables it; with any other hint only an email enables it and
            // isRegisterByPhone is forced to false. The flag is rewritten on every edit.
            addAfterTextChanged(editAccount) {
                // 根据输入内容更新获取验证码按钮状态
                btnCodeGet.isEnabled = if (getMBinding()?.editAccount?.hint.toString() == getString(R.string.account_login_place_holder)) {
                    (activity as RegisterOrForgetActivity).isRegisterByPhone = RegexUtil.isPhoneNum(it)
                    // 手机或者邮箱，都可以获验证码
                    RegexUtil.isPhoneNum(it) || RegexUtil.isEmailAddress(it)
                } else {
                    (activity as RegisterOrForgetActivity).isRegisterByPhone = false
                    // 其它地区只有邮箱，可以获验证码
                    RegexUtil.isEmailAddress(it)
                }
            }
        }
    }

    /**
     * Falls back to the default code without storing it, so a later call before setTip gives the
     * default again.
     */
    fun getSelectCountryCode(): CountryCodeBean {
        return if (::selectCountryCode.isInitialized) selectCountryCode else BusinessUtil.getDefaultCountryCode()
    }


    /**
     * The result code is ignored; when the picker returns no data, nothing changes.
     */
    override fun launchActivityResult(code: Int, data: Intent?) {
        data?.let {
            // Expects the picked CountryCodeBean under this key; the activity's copy and the label
            // are updated from it next.
            selectCountryCode = it.getSerializableExtra("select_country_code") as CountryCodeBean
            (activity as RegisterOrForgetActivity).selectCountryCodeFromAccountInput =
                getSelectCountryCode()
            getMBinding()?.tvSelectCountryCode?.text = BusinessUtil.getCountryCodeDesc(getSelectCountryCode())
            // Clearing the text fires the watcher while the old hint is still set, so the button
            // is disabled explicitly afterwards, whatever the watcher computed.
            getMBinding()?.editAccount?.setText("")
            getMBinding()?.btnCodeGet?.isEnabled = false
            // The binding hint is left as setTip set it; in the other modes the hint and tip
            // switch between phone-or-email and email-only according to the new code.
            if (!isBindAccount) {
                getMBinding()?.editAccount?.hint = if (PhoneUtil.isInlandByCountryCode(
                        getSelectCountryCode()
                    )
                ) {
                    getMBinding()?.textForgetTip?.setText(R.string.account_password_forget_account_title)
                    getString(R.string.account_login_place_holder)
                } else {
                    getMBinding()?.textForgetTip?.setText(R.string.account_password_forget_account_title_email)
                    getString(R.string.account_register_email_placeholder)
                }
            }
        }
    }
}
