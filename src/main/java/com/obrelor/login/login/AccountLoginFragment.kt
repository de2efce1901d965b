/*
 * Account-and-password login screen that runs inside TendaLoginActivity and keeps the account
 * text, the selected country code and the privacy-agree state copied into that activity, so
 * onResume can restore them from there. lazyInit loads the last used account, wires up the views
 * and starts observing the activity's view model. onResume then re-reads the shared state and
 * recomputes the hint and the login button. Actual login, country-code confirmation and the
 * privacy tip are all handed back to the activity. A history dropdown lets the user pick or delete
 * saved accounts.
 */
package com.obrelor.login.login

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.mutable
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.common.SelectCountryCodeActivity
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.CountryCodeBean
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.SpannableText
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.AccountEditText
import com.obrelor.login.R
import com.obrelor.login.WebActivity
import com.obrelor.login.databinding.FragmentAccountLoginBinding
import com.obrelor.login.register.RegisterOrForgetActivity
import com.obrelor.router.network.net.util.SharedPreferencesUtils
import com.obrelor.resource.R as RR

class AccountLoginFragment : BaseFragment<FragmentAccountLoginBinding>() {

    /**
     * Assigned only when the account field expands; showAccountHistory reads it, so calling that
     * method before any expand would throw because the lateinit property is still unset.
     */
    lateinit var mAccountList: ArrayList<String>
    /**
     * True when PhoneUtil treats the selected country code as inland; it picks the field hint and
     * whether phone numbers are accepted by setBtnLoginEnabled.
     */
    private var mIsLand = false
    private val mMinPasswdLen = 6
    /**
     * Captured in goLogin and reused later by the country-code confirmation paths, which send
     * these values rather than the current field text.
     */
    private var mAccount = ""
    private var mPasswd = ""
    /**
     * Starts as the business default and is overwritten from the activity on every onResume and
     * after the country picker returns.
     */
    var selectCountryCode: CountryCodeBean = BusinessUtil.getDefaultCountryCode()

    override fun lazyInit() {
        // The activity's copy gets the stored account here, so onResume can put it into the field.
        mAccount = getLastLoginAccount()
        (activity as TendaLoginActivity).mAccount = mAccount
        setPageViewAction()
        setDataObserve()
        // Also sets the field text after a 200 ms delay run in lifecycleScope.
        lifecycleScope.timeFlow(200) { mBinding?.editAccount?.setText(mAccount) }
    }

    /**
     * Prefers SPUtil's last account; only when that is blank or whitespace does it read
     * "lastusername" from the "cloud_login" preferences. A non-blank value found there is also
     * added to the history list, so it appears in the dropdown. May return a blank string.
     */
    private fun getLastLoginAccount(): String {
        var lastAccount = SPUtil.get().lastAccount
        if (StringUtils.isTrimEmpty(lastAccount)) {
            lastAccount = SharedPreferencesUtils.getSharedPrefrences("cloud_login", "lastusername")
            if (!StringUtils.isTrimEmpty(lastAccount)) {
                SPUtil.get().addHistoryAccount(lastAccount)
            }
        }
        return lastAccount
    }

    override fun onResume() {
        super.onResume()
        // State is re-read from the activity each time the page returns to the foreground.
        selectCountryCode = (activity as TendaLoginActivity).selectCountryCode
        mBinding?.editAccount?.setText((activity as TendaLoginActivity).mAccount)
        mBinding?.boxAgree?.isChecked = (activity as TendaLoginActivity).isPrivacyAgree
        mBinding?.tvSelectCountryCode?.text = BusinessUtil.getCountryCodeDesc(selectCountryCode)
        // Must come before setBtnLoginEnabled, because the enable rule depends on mIsLand.
        setLand()
        setBtnLoginEnabled()
    }

    private fun setLand() {
        mIsLand = PhoneUtil.isInlandByCountryCode(selectCountryCode)
        mBinding?.editAccount?.apply {
            if (mIsLand) {
                setHint(RR.string.account_login_place_holder)
            } else {
                setHint(RR.string.account_register_email_placeholder)
            }
        }
    }

    private fun setDataObserve() {
        (activity as TendaLoginActivity).getViewModel().mSetNoCountryCode.observe(this) {
            showAccountExistDialog()
        }
    }

    /**
     * Always ticks the agree box. Only for a non-third-party flow does it continue straight into
     * goLogin with the current country code.
     */
    fun setPrivacyAgree(isThird: Boolean) {
        mBinding?.apply {
            boxAgree.setChecked(true)
            if (!isThird) {
                goLogin(
                    selectCountryCode.countryCode,
                    selectCountryCode.phoneCode
                )
            }
        }
    }

    fun getPrivacyAgree(): Boolean {
        return mBinding?.boxAgree?.isChecked ?: false
    }

    fun getAccount(): String? {
        return mBinding?.editAccount?.getText()?.toString()
    }

    private fun setPageViewAction() {
        // Builds the privacy sentence with two clickable spans. Click position 0 opens the privacy
        // page and any other position opens the user protocol, both in WebActivity.
        SpannableText(requireContext(), mColor = RR.color.red_ff6905)
            .setClickParam(
                getString(RR.string.account_login_privacy_readed),
                getString(RR.string.welcome_privacy), getString(RR.string.welcome_user_protocol)
            )
            .setTextView(mBinding?.textPrivacy!!)
            .setClickListener(object : SpannableText.ITextListener {
                override fun onClickText(position: Int) {
                    val bundle = Bundle()
                    bundle.putString(
                        "title",
                        getString(if (position == 0) RR.string.account_login_privacy else RR.string.account_login_user_protocol)
                    )
                    bundle.putString(
                        "url",
                        if (position == 0) Utils.getPrivacyUrl() else Utils.getUserProtocolUrl()
                    )
                    toNextActivity(WebActivity::class.java, bundle)
                }
            })
        mBinding?.apply {
            // Mirrors the checkbox into the activity so onResume can restore it.
            boxAgree.setOnCheckedChangeListener { _, isChecked ->
                (activity as TendaLoginActivity).isPrivacyAgree = isChecked
            }

            editAccount.setOnExpandListener(object : AccountEditText.ExpandListener {
                // The keyboard is hidden on both expand and collapse. On expand, history is
                // reloaded from SPUtil, and the popup appears after 150 ms only if the list is not
                // empty.
                override fun onExpandListener(isExpand: Boolean) {
                    PhoneUtil.hideSoftInput(editAccount)
                    if (isExpand) {
                        mAccountList = SPUtil.get().historyAccount
                        if (mAccountList.isNotEmpty()) {
                            lifecycleScope.timeFlow(150) { showAccountHistory() }
                        }
                    }
                }
            })

            // Any edit to either field updates the activity's account copy and re-evaluates the
            // login button.
            addAfterTextChanged(editAccount, editPasswd) {
                (activity as TendaLoginActivity).mAccount = editAccount.getText().toString()
                setBtnLoginEnabled()
            }

            setOnClick(tvSelectCountryCode, btnLogin, btnRegister, btnForget) {
                when (it) {
                    tvSelectCountryCode -> {
                        val bundle = Bundle()
                        // The picker receives the current code so it can show it as selected.
                        bundle.putSerializable("select_country_code_current", selectCountryCode)
                        toNextActivityForResult(SelectCountryCodeActivity::class.java, bundle)
                    }
                    btnLogin -> {
                        goLogin(
                            selectCountryCode.countryCode,
                            selectCountryCode.phoneCode
                        )
                    }
                    btnRegister -> {
                        toNextActivity(RegisterOrForgetActivity::class.java)
                    }
                    btnForget -> {
                        val bundle = Bundle()
                        // The same activity handles registration; this extra switches it to the
                        // forgot-password flow.
                        bundle.putString("pwd_entry_type", "forget_pwd")
                        toNextActivity(RegisterOrForgetActivity::class.java, bundle)
                    }
                }
            }
        }
    }

    /**
     * Without the agree box ticked, only the privacy tip is shown. Otherwise the field values are
     * stored in mAccount and mPasswd and checked against selectCountryCode. If that check fails,
     * nothing more happens here; if it passes, the activity performs the login with the given
     * codes.
     */
    fun goLogin(countryCode: String, phoneCode: String) {
        mBinding?.apply {
            if (boxAgree.isChecked) {
                mAccount = editAccount.getText()!!.toString()
                mPasswd = editPasswd.getText()!!.toString()
                if (Utils.checkAccountFormatByCountryCode(selectCountryCode, mAccount)) {
                    (activity as TendaLoginActivity).doLoginAccount(
                        mAccount, mPasswd,
                        countryCode, phoneCode
                    )
                }
            } else {
                (activity as TendaLoginActivity).showPrivacyTip()
            }
        }
    }

    fun showAccountHistory() {
        mBinding?.apply {
            // The popup width matches the account field so the list lines up under it.
            val popupWindow = PopupWindow(activity).apply {
                width = editAccount.width
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            val contentView =
                layoutInflater.inflate(R.layout.layout_history_account, null, false).apply {
                    val rvAccount = findViewById<RecyclerView>(R.id.list_history_account)
                    popupWindow.apply {
                        setOnDismissListener {
                            // Closing the popup in any way collapses the field's expand state.
                            editAccount.closeExpand()
                        }
                        rvAccount.linear().setup {
                            setClickThrottle(1000)
                            addType<String>(R.layout.item_history_account)
                            onBind {
                                var account = getModel<String>()
                                // Phone numbers are shown grouped as "xxx xxxx rest"
                                findView<AppCompatTextView>(R.id.text_history_account).text =
                                    if (RegexUtil.isPhoneNum(account)) {
                                        // For example, "13812345678" becomes "138", "1234" and
                                        // "5678", which are joined as "138 1234 5678".
                                        val prefix = account.substring(0, 3)
                                        val mid = account.substring(3, 7)
                                        val last = account.substring(7, account.length)
                                        "$prefix $mid $last"
                                    } else {
                                        account
                                    }
                            }
                            onClick(R.id.btn_delete) {
                                // Removes the row from the adapter's own model list, animates the
                                // removal, then deletes it from stored history. Once stored
                                // history is empty the popup closes.
                                val account =
                                    rvAccount.mutable.removeAt(modelPosition).toString()
                                rvAccount.bindingAdapter.notifyItemRemoved(modelPosition)
                                SPUtil.get().removeHistoryAccount(account)
                                if (SPUtil.get().historyAccount.isEmpty()) {
                                    popupWindow.dismiss()
                                }
                            }
                            onClick(R.id.text_history_account) {
                                // Fills the field with the raw account (without the display
                                // spacing) and puts the cursor at the end.
                                editAccount.setText(getModel<String>())
                                editAccount.setSelection(editAccount.getText().toString().length)
                                popupWindow.dismiss()
                            }
                        }.models = mAccountList
                    }
                }
            popupWindow.apply {
                setContentView(contentView)
                // Focusable together with outside-touchable lets a tap outside the popup dismiss
                // it.
                isFocusable = true
                isOutsideTouchable = true
                setBackgroundDrawable(null)
                showAsDropDown(
                    editAccount,
                    0,
                    DisplayUtil.dpTopx(requireContext(), 10f)
                )
            }
        }
    }

    private fun setBtnLoginEnabled() {
        mBinding?.apply {
            // Only the account is trimmed; the password length counts every character.
            val account = editAccount.getText().toString().trim()
            // Inland codes accept a phone number or an email, other codes only an email. In both
            // cases the password needs at least 6 characters. For example, an email with a
            // 5-character password keeps the button disabled, and a 6-character one enables it.
            if (mIsLand) {
                btnLogin.isEnabled = (RegexUtil.isPhoneNum(account)
                        || RegexUtil.isEmailAddress(account))
                        && editPasswd.getText()!!.length >= mMinPasswdLen
            } else {
                btnLogin.isEnabled = (RegexUtil.isEmailAddress(account))
                        && editPasswd.getText()!!.length >= mMinPasswdLen
            }
        }
    }

    override fun launchActivityResult(code: Int, data: Intent?) {
        // A null result, such as the picker being closed without a choice, leaves everything
        // unchanged.
        if (data != null) {
            selectCountryCode = data.getSerializableExtra("select_country_code") as CountryCodeBean
            (activity as TendaLoginActivity).selectCountryCode = selectCountryCode
            (activity as TendaLoginActivity).switchThirdLoginByCountryCode(selectCountryCode)

            mBinding?.tvSelectCountryCode?.text = BusinessUtil.getCountryCodeDesc(selectCountryCode)
            setLand()
            setBtnLoginEnabled()

            // When the picker was opened from the confirm dialog, the login is re-confirmed with
            // the account and password captured at the last goLogin.
            if (data.getBooleanExtra("need_confirm_country_code", false)) {
                (activity as TendaLoginActivity).doConfirmCountryCode(
                    mAccount, mPasswd, selectCountryCode.countryCode,
                    selectCountryCode.phoneCode
                )
            }
        }
    }

    private fun showAccountExistDialog() {
        // One callback confirms the current code with the last captured credentials. The other
        // reopens the picker with the reselect flag, and its result comes back through
        // launchActivityResult.
        DialogUtil.buildNormalDialog(
            getString(RR.string.account_login_country_code_confirm),
            String.format(
                getString(RR.string.account_login_country_code_confirm_detail),
                BusinessUtil.getCountryCodeDesc(selectCountryCode)
            ),
            getString(RR.string.account_login_country_code_reselect),
            getString(RR.string.common_ok),
            false,
            false,
            {
                (activity as TendaLoginActivity).doConfirmCountryCode(
                    mAccount, mPasswd, selectCountryCode.countryCode,
                    selectCountryCode.phoneCode
                )
            },
            {
                val bundle = Bundle()
                bundle.putBoolean("select_country_code_reselect", true)
                bundle.putSerializable("select_country_code_current", selectCountryCode)
                toNextActivityForResult(SelectCountryCodeActivity::class.java, bundle)
            }).show()
    }
}
