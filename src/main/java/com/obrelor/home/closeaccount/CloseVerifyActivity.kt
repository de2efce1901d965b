package com.obrelor.home.closeaccount

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.StringUtils
import com.obrelor.base.base.BaseVMActivity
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
import com.obrelor.home.center.VerifyCodeActivity
import com.obrelor.home.databinding.ActivityCloseVerifyBinding
import com.obrelor.resource.R
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

/**
 * Account-closing verification screen with three modes held in mVerifyType: 0 sends a code to the
 * bound phone, 1 sends a code to the bound email, and any other value checks the account password;
 * the view model's LiveData decides when to move to the next screen.
 */
class CloseVerifyActivity : BaseVMActivity<ActivityCloseVerifyBinding, CloseVerifyViewModel>() {
    /**
     * Filled in initValues from the stored login country code and used only to fill the disabled
     * country-code label.
     */
    private lateinit var selectCountryCode: CountryCodeBean
    /**
     * Stays 2, the password mode, when the intent has no extras; when extras exist but lack
     * "bind_type", getInt gives 0 and the phone-code mode is chosen.
     */
    private var mVerifyType = 2
    /**
     * Menu labels for the switch dialog, added in the order phone, email, password, each only when
     * that phone, email or stored password is non-blank.
     */
    private val mVerifyList = mutableListOf<String>()
    /**
     * Label of the current mode; showOtherTypeDialog looks it up in mVerifyList to pre-select a
     * row, and gets -1 when that mode was never added.
     */
    private var mVerifyStr = ""

    private var mLoginAccount = ""
    private var mBindPhone = ""
    private var mBindEmail = ""

    /**
     * Gives the status bar a white background with light-mode icons and lets the window fit around
     * it.
     */
    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this).fitWindow(true)
            .color(Color.WHITE)
            .light(true).apply()
    }

    /**
     * Extras must be read before the rest of this method, because the menu list, the code button
     * state and the first page all depend on the bound phone, the bound email and the mode.
     */
    override fun initValues(savedInstanceState: Bundle?) {
        intent.extras?.let {
            mVerifyType = it.getInt("bind_type")
            mBindPhone = it.getString("account_phone", "")
            mBindEmail = it.getString("account_email", "")
        }
        // These calls use safe calls because the binding exposes the country-code view as
        // nullable, so they are skipped when it is null.
        mBinding.tvSelectCountryCode?.isEnabled = false
        mBinding.tvSelectCountryCode?.setTextColor(ContextCompat.getColor(this, R.color.black_636970))
        selectCountryCode = CountryCodeUtil.getCountryCodeByLanguage(SPUtil.get().loginCountryCode)
        mBinding.tvSelectCountryCode?.text = BusinessUtil.getCountryCodeDesc(selectCountryCode)
        mLoginAccount = SPUtil.get().loginAccount
        if (mBindPhone.isNotBlank()) {
            mVerifyList.add(getString(R.string.personal_bind_phone_check))
        }
        if (mBindEmail.isNotBlank()) {
            mVerifyList.add(getString(R.string.personal_bind_email_check))
        }
        if (SPUtil.get().accountPassword.isNotBlank()) {
            mVerifyList.add(getString(R.string.personal_bind_passwd_check))
        }
        // The code button is disabled only when both the phone and the email are blank or
        // whitespace; a phone of "  " with an empty email disables it.
        mBinding.btnCodeGet.isEnabled =
            !(StringUtils.isTrimEmpty(mBindPhone) && StringUtils.isTrimEmpty(mBindEmail))
        mBinding.btnNext.isEnabled = mVerifyType == 2
        // Must run after the enabled flag is set, because the text color is chosen from that flag.
        changeBtnCode(mBinding.btnCodeGet)
        showDefaultPage()
        setPageViewAction()
        setDataObserve()
    }

    /**
     * Re-lays out the page for the current mode. The code input row is hidden in every mode, and
     * each branch also resets the Next button's label and enabled state, overriding the value set
     * in initValues.
     */
    private fun showDefaultPage() {
        when (mVerifyType) {
            0 -> {
                mVerifyStr = getString(R.string.personal_bind_phone_check)
                mBinding.textVerifyTitle.setText(R.string.personal_bind_phone_check)
                mBinding.textAccount.text = StrUtil.parsePhone(mBindPhone)
                mBinding.editPasswd.gone()
                mBinding.layoutCodeInput.gone()
                mBinding.btnNext.text = getString(R.string.account_register_verify_code_get_title)
                mBinding.btnNext.isEnabled = true
            }
            1 -> {
                mVerifyStr = getString(R.string.personal_bind_email_check)
                mBinding.textVerifyTitle.setText(R.string.personal_bind_email_check)
                mBinding.textAccount.text = StrUtil.parseEmail(mBindEmail)
                mBinding.editPasswd.gone()
                mBinding.layoutCodeInput.gone()
                mBinding.btnNext.text = getString(R.string.account_register_verify_code_get_title)
                mBinding.btnNext.isEnabled = true
            }
            else -> {
                mVerifyStr = getString(R.string.personal_bind_passwd_check)
                mBinding.textVerifyTitle.setText(R.string.personal_bind_passwd_check)
                // Password mode shows the masked phone when one is bound, otherwise the masked
                // email.
                mBinding.textAccount.text = if (mBindPhone.isNotEmpty()) {
                    StrUtil.parsePhone(mBindPhone)
                } else {
                    StrUtil.parseEmail(mBindEmail)
                }
                mBinding.editPasswd.visible()
                mBinding.layoutCodeInput.gone()
                mBinding.btnNext.text = getString(R.string.common_next)
                // Enables Next only from six characters on, so "12345" leaves it disabled and
                // "123456" enables it.
                mBinding.btnNext.isEnabled = mBinding.editPasswd.text!!.toString().length >= 6
            }
        }
    }

    private fun setDataObserve() {
        mViewModel.apply {
            // mRandCode and mVerifyCode below are the view model's fields, since this block runs
            // inside mViewModel.apply; the code screen gets the mode, the phone for mode 0 or the
            // email otherwise, and both values.
            mCodeStatus.observe(this@CloseVerifyActivity) {
                if (it) {
                    //验证码发送成功
                    TToast.showToastSuccess(R.string.success_code_send)
                    //跳验证码输入界面
                    toNextActivity(
                        VerifyCodeActivity::class.java,
                        Bundle().apply {
                            putString("pwd_entry_type", "cancel_account")
                            putInt("verify_type", mVerifyType)
                            putString("account_info", if (mVerifyType == 0) mBindPhone else mBindEmail)
                            putString("rand_code", mRandCode)
                            putString("verify_code", mVerifyCode)
                        }
                    )
                }
            }

            // Only a true value moves on to the freeze screen; false is ignored here.
            mCloseStatus.observe(this@CloseVerifyActivity) {
                if (it) {
                    toNextActivity(CloseFreezeActivity::class.java)
                }
            }
        }
    }

    private fun setPageViewAction() {
        mBinding.apply {
            // One watcher covers both fields: password mode re-checks the six-character rule, and
            // the code modes keep Next enabled whatever is typed.
            addAfterTextChanged(editCode, editPasswd) {
                if (mVerifyType == 2) {
                    btnNext.isEnabled = editPasswd.text!!.toString().length >= 6
                } else {
                    btnNext.isEnabled = true
                }
            }
            setOnClick(pageTitle.btnBack, btnNext, btnOther, btnCodeGet) {
                when (it) {
                    pageTitle.btnBack -> {
                        onBackPressed()
                    }
                    btnCodeGet -> {
                        // Mode 0 sends to the phone; any other mode, password mode included, sends
                        // to the email.
                        val account = if (mVerifyType == 0) {
                            mBindPhone
                        } else {
                            mBindEmail
                        }
                        // The stored login phone code is passed with every request, even when the
                        // target is the email.
                        SPUtil.get().let { sp ->
                            mViewModel.getVerifyCode(mVerifyType == 0, account, sp.loginPhoneCode)
                        }
                    }
                    btnNext -> {
                        if (mVerifyType == 2) {
                            // The stored encryptMode decides whether the stored email or the
                            // stored phone is passed with the typed password to
                            // encryptAccountPassword.
                            val encryptPassword = if (SPUtil.get().encryptMode == "ENCRYPT_EMAIL") {
                                Utils.encryptAccountPassword(SPUtil.get().email, mBinding.editPasswd.text.toString())
                            } else {
                                Utils.encryptAccountPassword(SPUtil.get().phone, mBinding.editPasswd.text.toString())
                            }
                            mViewModel.doVerifyPwd(encryptPassword)
                        } else {
                            // In the code modes, Next reuses the code button's click branch, so
                            // both buttons send the same request.
                            btnCodeGet.performClick()
                        }
                    }
                    btnOther -> {
                        // The keyboard is hidden before the bottom menu opens.
                        PhoneUtil.hideSoftInput(this@CloseVerifyActivity)
                        showOtherTypeDialog()
                    }
                }
            }
        }
    }

    /**
     * Disables and recolors the button, then counts down maxTime on lifecycleScope, showing the
     * remaining value through the countdown string; when it finishes, the button is re-enabled,
     * its label reset and its color recomputed.
     */
    private fun showCodeButtonStatus(maxTime: Int, mButton: AppCompatTextView) {
        mButton.isEnabled = false
        changeBtnCode(mButton)
        maxTime.countDown(lifecycleScope, onTick = {
            mButton.text =
                getString(R.string.account_register_verify_code_time_count, it)
        }, onFinish = {
            mButton.isEnabled = true
            mButton.text = getString(R.string.account_register_verify_code_get_title)
            changeBtnCode(mButton)
        })
    }

    /**
     * Picks one text color for the enabled state and another for the disabled state; callers must
     * set isEnabled first.
     */
    fun changeBtnCode(btnCodeGet: AppCompatTextView) {
        if (btnCodeGet.isEnabled) {
            btnCodeGet.setTextColor(Color.parseColor("#FF6905"))
        } else {
            btnCodeGet.setTextColor(Color.parseColor("#F1B17E"))
        }
    }

    /**
     * Opens a bottom menu with the available modes and the current one pre-selected.
     */
    fun showOtherTypeDialog() {
        val selectPosition = mVerifyList.indexOf(mVerifyStr)
        BottomMenu(this)
            .setTitle(getString(R.string.personal_bind_check_title))
            .setSelection(selectPosition).setMenu(mVerifyList)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    // The tapped label is matched back to a mode by string comparison against the
                    // same resources, and any label other than phone or email falls through to
                    // password mode.
                    val selectItem = mVerifyList[position]
                    when (selectItem) {
                        getString(R.string.personal_bind_phone_check) -> {
                            mVerifyType = 0
                            showDefaultPage()
                        }
                        getString(R.string.personal_bind_email_check) -> {
                            mVerifyType = 1
                            showDefaultPage()
                        }
                        else -> {
                            mVerifyType = 2
                            showDefaultPage()
                        }
                    }
                }
            }).showMenu()
    }

    /**
     * Gives the base activity the view model class it should create for this screen.
     */
    override fun viewModelClass(): Class<CloseVerifyViewModel> {
        return CloseVerifyViewModel::class.java
    }
}
