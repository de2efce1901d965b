/*
 * Drives a verification-code login screen that shares much of its state with the hosting
 * TendaLoginActivity. On resume it copies the country code, typed account and privacy-agreement
 * flag from the activity, and account edits, checkbox changes and country-code selections are
 * written back to it. Pressing login with the agreement box checked triggers the get-code button,
 * which checks the account format and asks the activity whether the account exists. The fragment
 * then reacts to the activity's view model: the existence result requests a code, a sent code
 * opens VerifyCodeActivity, and a passed code check opens the password-setting registration page.
 * Which account formats enable the buttons depends on whether the selected country code counts as
 * inland.
 */
package com.obrelor.login.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.mutable
import com.drake.brv.utils.setup
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.countDown
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.PageEntryPwd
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
import com.obrelor.base.widget.TToast
import com.obrelor.login.R
import com.obrelor.login.WebActivity
import com.obrelor.login.databinding.FragmentVerifyCodeLoginBinding
import com.obrelor.login.register.RegisterOrForgetActivity
import com.obrelor.resource.R as RR

class VerifyCodeLoginFragment : BaseFragment<FragmentVerifyCodeLoginBinding>() {

    /**
     * View model taken from the host activity in lazyInit, so the observers below see the same
     * LiveData the activity's requests update.
     */
    private lateinit var activityViewModel: TendaLoginViewModel

    /**
     * Last existence result from mCheckAccountExist; it is sent with the code request and decides
     * whether goLogin logs in directly or only checks the code.
     */
    private var accountExist: Boolean = false
    /**
     * Account captured when the get-code button is pressed; it is reused for the code request, the
     * bundles passed to the next pages, and the code check for accounts that do not exist yet.
     */
    var mAccount: String = ""
    private var mCode: String = ""
    /**
     * True while the code countdown runs; setOperateBtnEnabled keeps the get-code button disabled
     * while it is set, whatever the account text.
     */
    var isSending: Boolean = false
    /**
     * Whether the selected country code counts as inland, refreshed by setLand; inland accepts a
     * phone number or an email, other regions accept only an email.
     */
    private var mIsLand: Boolean = false

    /**
     * Filled from SPUtil's saved history each time the account field expands, and used as the
     * popup list's models.
     */
    private lateinit var mAccountList: ArrayList<String>
    lateinit var selectCountryCode: CountryCodeBean
    /**
     * Country code captured when a code is requested; goLogin refuses to continue if the user has
     * picked a different one since then.
     */
    lateinit var getVerifyCountryCode: CountryCodeBean

    /**
     * The view model must be assigned before setDataObserve registers its observers on it.
     */
    override fun lazyInit() {
        activityViewModel = (activity as TendaLoginActivity).getViewModel()
        setPageViewAction()
        setDataObserve()
    }

    /**
     * Reloads the shared state from the activity on every resume, so this page matches whatever
     * another login page changed, then recomputes the hint and the button states for that country
     * code.
     */
    override fun onResume() {
        super.onResume()
        selectCountryCode = (activity as TendaLoginActivity).selectCountryCode
        mBinding?.editAccount?.setText((activity as TendaLoginActivity).mAccount)
        mBinding?.boxAgree?.isChecked = (activity as TendaLoginActivity).isPrivacyAgree
        mBinding?.tvSelectCountryCode?.text = BusinessUtil.getCountryCodeDesc(selectCountryCode)
        setLand()
        setOperateBtnEnabled()
    }

    /**
     * Inland codes get the account hint, while every other code gets the email-only hint, matching
     * the rule in setOperateBtnEnabled.
     */
    private fun setLand() {
        mIsLand = PhoneUtil.isInlandByCountryCode(selectCountryCode)
        if (mIsLand) {
            mBinding?.editAccount?.setHint(RR.string.account_login_place_holder)
        } else {
            mBinding?.editAccount?.setHint(RR.string.account_register_email_placeholder)
        }
    }

    /**
     * 数据监听
     */
    private fun setDataObserve() {
        //账号存在性结果
        activityViewModel.mCheckAccountExist.observe(this) {
            // This observer continues the get-code flow: once existence is known, the activity is
            // asked for a code for the captured account and phone code.
            accountExist = it
            (activity as TendaLoginActivity).getVerifyCode(mAccount, selectCountryCode.phoneCode, accountExist)
        }

        //获取验证码结果
        activityViewModel.mCodeStatus.observe(this) {
            XLog.d("验证码发送结果 = $it")
            // A false result does nothing here; only success shows the toast and moves on.
            if (it) {
                TToast.showToastSuccess(RR.string.success_code_send)
                //跳转验证界面

                val bundle = Bundle().apply {
                    putBoolean("is_account_exist", accountExist)
                    putString("account_info", mAccount)
                    putString("country_code", selectCountryCode.countryCode)
                    putString("phone_code", selectCountryCode.phoneCode)
                    // The rand and verify codes are read from the activity's own mViewModel at the
                    // moment the send succeeds.
                    putString("rand_code", (activity as TendaLoginActivity).mViewModel.mRandCode)
                    putString("verify_code", (activity as TendaLoginActivity).mViewModel.mVerifyCode)
                }
                toNextActivity(VerifyCodeActivity::class.java, bundle)
            }
        }

        //验证码校验结果
        activityViewModel.mCheckStatus.observe(this) {
            // Reached through the doCheckVerifyCode branch of goLogin for accounts that do not
            // exist yet, so success continues into setting a password for registration.
            if (it) {
                TToast.showToastSuccess(RR.string.success_code_checked)
                //跳转注册设置密码界面
                val bundle = Bundle()
                val pwd = PageEntryPwd(mAccount, selectCountryCode)
                bundle.putString("pwd_entry_type", "account_register_set_pwd")
                bundle.putSerializable("pwd_entry_bean", pwd)
                toNextActivity(RegisterOrForgetActivity::class.java, bundle)
            }
        }
    }

    /**
     * Ticks the agreement box for the caller; when isThird is false, the code login then goes
     * ahead immediately through goLogin.
     */
    fun setPrivacyAgree(isThird: Boolean) {
        mBinding?.boxAgree?.isChecked = true
        if (!isThird) {
            goLogin()
        }
    }

    fun getPrivacyAgree(): Boolean {
        return mBinding?.boxAgree?.isChecked ?: false
    }

    fun getAccount(): String? {
        return mBinding?.editAccount?.text?.toString()
    }

    private fun setPageViewAction() {
        //设置点击动作
        SpannableText(requireContext(), false, RR.color.red_ff6905)
            .setClickParam(
                getString(RR.string.account_login_privacy_readed),
                getString(RR.string.welcome_privacy),
                getString(RR.string.welcome_user_protocol)
            ).setTextView(mBinding?.textPrivacy!!)
            .setClickListener { position ->
                val bundle = Bundle()
                // Position 0 of the clickable spans opens the privacy title and URL; any other
                // position opens the user agreement.
                bundle.putString("title", getString(if (position == 0) RR.string.account_login_privacy else RR.string.account_login_user_protocol))
                bundle.putString("url", if (position == 0) Utils.getPrivacyUrl() else Utils.getUserProtocolUrl())
                toNextActivity(WebActivity::class.java, bundle)
            }

        // Keeps the activity's flag in step so the agreement state survives switching pages and is
        // restored in onResume.
        mBinding?.boxAgree?.setOnCheckedChangeListener { _, isChecked ->
            (activity as TendaLoginActivity).isPrivacyAgree = isChecked
        }

        //账号Edit扩开联想
        mBinding?.editAccount?.setOnExpandListener { isExpand ->
            if (isExpand) {
                // The history is re-read on every expand, so accounts deleted in an earlier popup
                // are gone here.
                mAccountList = SPUtil.get().historyAccount
                if (mAccountList.isEmpty()) return@setOnExpandListener
                // The popup is shown through timeFlow with a value of 150 on this fragment's
                // lifecycleScope instead of being shown directly.
                lifecycleScope.timeFlow(150) {
                    showAccountHistory()
                }
            } else {
                // Collapsing the field also hides the soft keyboard.
                PhoneUtil.hideSoftInput(requireActivity())
            }
        }

        //编辑输入后要检测按钮状态
        mBinding?.run {
            // Any change to either field copies the account text to the activity and re-evaluates
            // the buttons, even though the enabled rules look only at the account.
            arrayOf<EditText>(editAccount, editCode).addAfterTextChanged {
                (activity as TendaLoginActivity).mAccount = editAccount.text.toString()

                setOperateBtnEnabled()
            }
        }

        mBinding?.run {
            // One click handler serves all five views and branches on which view was clicked.
            arrayOf<View>(tvSelectCountryCode, btnCodeGet, btnLogin, btnRegister, btnForget).setOnClick {
                when (it) {
                    tvSelectCountryCode -> {
                        val bundle = Bundle().apply {
                            putSerializable("select_country_code_current", selectCountryCode)
                        }
                        toNextActivityForResult(SelectCountryCodeActivity::class.java, bundle)
                    }
                    btnCodeGet -> {
                        // Records the country code used for this request; goLogin later compares
                        // it with the current selection.
                        getVerifyCountryCode = selectCountryCode
                        //国家码 + 账号 直接去验证账号存在性
                        mAccount = editAccount.text!!.toString()
                        // An account in the wrong format for the country code does nothing here,
                        // so no existence check or code request is made.
                        if (Utils.checkAccountFormatByCountryCode(selectCountryCode, mAccount)) {
                            (activity as TendaLoginActivity).doAccountCheck(mAccount, selectCountryCode.countryCode)
                        }
                    }
                    btnLogin -> {
                        //验证码登陆先做一次验证码发送 再做登陆校验
                        if (boxAgree.isChecked) {
                            // Login starts by requesting a code; the actual code check happens
                            // later in goLogin once the observers have moved the flow on.
                            btnCodeGet.performClick()
                        } else {
                            TToast.showToastWarning(RR.string.account_privacy_unchecked_tip)
                        }
                    }
                    btnRegister -> {
                        toNextActivity(RegisterOrForgetActivity::class.java)
                    }
                    btnForget -> {
                        // The entry type string tells RegisterOrForgetActivity which flow to open;
                        // plain registration passes no bundle.
                        val bundle = Bundle().apply {
                            putString("pwd_entry_type", "forget_pwd")
                        }
                        toNextActivity(RegisterOrForgetActivity::class.java, bundle)
                    }
                }
            }
        }
    }

    /**
     * Example: with an inland code and an email typed, both buttons turn on; with another region
     * and a phone number typed, both stay off. The get-code button also stays off while isSending
     * is true.
     */
    private fun setOperateBtnEnabled() {
        mBinding?.run {
            val account = editAccount.text.toString().trim()
            if (mIsLand) {
                btnLogin.isEnabled = RegexUtil.isPhoneNum(account) || RegexUtil.isEmailAddress(account)
                btnCodeGet.isEnabled = !isSending && (RegexUtil.isPhoneNum(account) || RegexUtil.isEmailAddress(account))
            } else {
                btnLogin.isEnabled = RegexUtil.isEmailAddress(account)
                btnCodeGet.isEnabled = !isSending && RegexUtil.isEmailAddress(account)
            }
            // Recolours the get-code button to match the enabled state just set.
            changeBtnCode(btnCodeGet)
        }
    }

    /**
     * 验证码登陆
     */
    private fun goLogin() {
        mBinding?.run {
            // Without agreement the activity shows its privacy prompt and nothing else happens.
            if (!boxAgree.isChecked) {
                (activity as TendaLoginActivity).showPrivacyTip()
                return
            }
            //获取验证码的账号跟登陆的账号是否一致
            if (getVerifyCountryCode != selectCountryCode) {
                // A code obtained under one country code is not used after the user switches to
                // another.
                TToast.showToastWarning(RR.string.verify_code_mismatch)
                return
            }
            //先对验证码做检测
            mCode = editCode.text!!.toString()
            // An existing account logs in with the code, re-reading the account from the field and
            // checking its format again first.
            if (accountExist) {
                mAccount = editAccount.text!!.toString()
                if (Utils.checkAccountFormatByCountryCode(selectCountryCode, mAccount)) {
                    (activity as TendaLoginActivity).doCodeLogin(mAccount, mCode, selectCountryCode.countryCode, selectCountryCode.phoneCode)
                }
            } else {
                // A new account only has its code checked, using mAccount captured at code-request
                // time; a passed check leads to the registration page through mCheckStatus.
                mCode = editCode.text!!.toString()
                (activity as TendaLoginActivity).doCheckVerifyCode(mAccount, mCode, selectCountryCode.countryCode)
            }
        }

    }

    /**
     * 账号输入联想历史账号记录
     */
    internal fun showAccountHistory() {
        mBinding?.run {
            val window = PopupWindow(activity)
            // The popup matches the account field's width and grows with its content.
            window.width = editAccount.width
            window.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val root: View =
                layoutInflater.inflate(R.layout.layout_history_account, null, false)
            val recyclerView = root.findViewById<RecyclerView>(R.id.list_history_account)

            // Closing the popup, by any means, also collapses the field's expanded state.
            window.setOnDismissListener { editAccount.closeExpand() }

            recyclerView.linear().setup {
                setClickThrottle(1000)
                addType<String>(R.layout.item_history_account)
                onBind {
                    val textAccount = findView<AppCompatTextView>(R.id.text_history_account)
                    var account = getModel<String>()
                    // Phone numbers are shown in groups of 3, 4 and the rest, e.g. 12345678901
                    // becomes 123 4567 8901; other accounts appear unchanged.
                    if (RegexUtil.isPhoneNum(account)) {
                        val part1 = account.substring(0, 3)
                        val part2 = account.substring(3, 7)
                        val part3 = account.substring(7, account.length)
                        account = "$part1 $part2 $part3"
                    }
                    textAccount.text = account
                }
                onClick(R.id.btn_delete) {
                    //删除账号记录
                    val account = recyclerView.mutable.removeAt(modelPosition).toString()
                    recyclerView.bindingAdapter.notifyItemRemoved(modelPosition)
                    SPUtil.get().removeHistoryAccount(account)

                    // When the saved history becomes empty, the popup closes instead of showing an
                    // empty list.
                    if (SPUtil.get().historyAccount.isEmpty()) {
                        window.dismiss()
                    }
                }
                onClick(R.id.text_history_account) {
                    editAccount.setText(getModel<String>())
                    // Moves the cursor to the end of the chosen account.
                    editAccount.setSelection(editAccount.text.toString().length)
                    window.dismiss()
                }
            }.models = mAccountList

            window.contentView = root
            window.isFocusable = true
            // A focusable, outside-touchable popup closes on a tap outside it, which also runs the
            // dismiss listener.
            window.isOutsideTouchable = true
            window.setBackgroundDrawable(null)
            // Anchored under the account field with a 10dp vertical offset converted to pixels.
            window.showAsDropDown(editAccount, 0, DisplayUtil.dpTopx(requireContext(), 10f))
        }
    }

    /**
     * 显示获取验证码按钮状态
     */
    private fun showCodeButtonStatus(maxTime: Int, mButton: AppCompatTextView) {
        // Disables the button and sets isSending before the countdown starts, so
        // setOperateBtnEnabled cannot turn it back on meanwhile.
        mButton.isEnabled = false
        isSending = true
        changeBtnCode(mButton)
        // Each tick shows the remaining count; when the countdown finishes, the button is enabled
        // again, isSending is cleared and the label and colour are restored.
        countDown(
            maxTime,
            requireActivity().lifecycleScope,
            onTick = {
                mButton.text = getString(RR.string.account_register_verify_code_time_count, it)
            },
            onFinish = {
                mButton.isEnabled = true
                isSending = false
                mButton.text = getString(RR.string.account_register_verify_code_get_title)
                changeBtnCode(mButton)
            }
        )
    }

    /**
     * 更改获取验证码按钮状态
     */
    internal fun changeBtnCode(btnCodeGet: AppCompatTextView) {
        // Gives the button one text colour when enabled and a different one when disabled.
        if (btnCodeGet.isEnabled) {
            btnCodeGet.setTextColor(Color.parseColor("#FF6905"))
        } else {
            btnCodeGet.setTextColor(Color.parseColor("#F1B17E"))
        }
    }

    /**
     * 国家码选择结果
     */
    override fun launchActivityResult(code: Int, data: Intent?) {
        // With no result data the current country code is kept.
        data?.let {
            // The returned country code replaces the local and shared selection, lets the activity
            // update third-party login for it, and resets the hint and button rules.
            selectCountryCode = it.getSerializableExtra("select_country_code") as CountryCodeBean
            (activity as TendaLoginActivity).selectCountryCode = selectCountryCode
            (activity as TendaLoginActivity).switchThirdLoginByCountryCode(selectCountryCode)
            mBinding?.tvSelectCountryCode?.text = BusinessUtil.getCountryCodeDesc(selectCountryCode)
            setLand()
            setOperateBtnEnabled()
        }
    }

    /**
     * 账号已存在 弹窗
     */
    private fun showAccountExistDialog() {
        // An account made only of digits gets the phone label; anything else gets the email label.
        val sb = StringBuilder()
        if (RegexUtil.isOnlyNumber(mAccount)) {
            sb.append(getString(RR.string.personal_center_phone))
        } else {
            sb.append(getString(RR.string.account_email_title))
        }
        val account = sb.append(mAccount).toString()
        val title = getString(RR.string.account_login_go_register)
        val format = String.format(getString(RR.string.account_login_go_register_detail), account)
        val cancel = getString(RR.string.common_cancel)
        val confirm = getString(RR.string.account_login_register_right_now)
        // Confirming requests a code for the captured account with the current existence flag;
        // cancelling does nothing.
        val dialog = DialogUtil.buildNormalDialog(title, format, cancel, confirm, false, false, {
            (activity as TendaLoginActivity).getVerifyCode(mAccount, selectCountryCode.phoneCode, accountExist)
        }, {

        })
        dialog.show()
    }
}
