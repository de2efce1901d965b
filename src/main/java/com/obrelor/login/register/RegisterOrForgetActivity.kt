/*
 * Runs one multi-step account flow (registration, forgotten password, setting a password for a new
 * or merged account, or binding a third-party login) on a ViewPager2 whose pages change only in
 * code. Intent extras pick the entry type, and that type picks the pages: only a password page for
 * merge or new-account setup, otherwise account, verification code and then password. Public
 * methods send each request to RegisterOrForgetViewModel and store the target page index in
 * mPosition first. The LiveData observers in setDataObserve then move the pager to that index on
 * success. The final login result shows a message and routes to the main screen.
 */
package com.obrelor.login.register

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.LoginThird
import com.obrelor.base.bean.router.PageEntryPwd
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.CountryCodeBean
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.login.databinding.ActivityRegisterOrForgetBinding
import com.obrelor.resource.R
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

class RegisterOrForgetActivity : BaseVMActivity<ActivityRegisterOrForgetBinding,RegisterOrForgetViewModel>(){

    companion object{
        const val ENTRY_TYPE_ACCOUNT_REGISTER = "account_register"
        const val ENTRY_TYPE_FORGET_PWD = "forget_pwd"
        const val ENTRY_TYPE_NEW_ACCOUNT_SET_PWD = "account_register_set_pwd"
        const val ENTRY_TYPE_MERGE_PWD = "merge_pwd"
        const val ENTRY_TYPE_THIRD_BIND_ACCOUNT = "third_bind_account"

        /**
         * Page indices follow the order in which initValues adds fragments in the three-page
         * flows.
         */
        private const val PAGE_ACCOUNT = 0
        private const val PAGE_CODE = 1
        private const val PAGE_PASSWD = 2

        /**
         * Passed as the last argument of doRegisterAccount; the merge flow sends the reset value,
         * while plain registration sends the register value.
         */
        private const val TYPE_REGISTER = "register" // 注册
        private const val TYPE_RESET_PWD = "reset_password" // 重置密码
    }


    private lateinit var mPageAdapter: FragmentAdapter
    private val mChildFragments = ArrayList<Fragment>()
    /**
     * Held in a field so the code-sent observer can update its button after the page moves.
     */
    private val mVerifyCodeFragment = VerifyCodeFragment()

    private var mIsClickBack:Boolean = false
    /**
     * Set from the account-check result; after a passed code check it decides between submitting
     * an empty password at once and moving to the password page.
     */
    private var isBindAccountExist:Boolean = false
    /**
     * When true, the account-check result goes straight to requesting a code, even for an account
     * that doesn't exist, and no dialog is shown.
     */
    private var isResend:Boolean = false
    private var entry:PageEntryPwd? = null
    var thirdLogin: LoginThird? = null
        private set
    private var isPhone: Boolean = true
    /**
     * When non-null, it takes priority over the country code read from the account fragment in
     * getSelectCountryCode.
     */
    var selectCountryCodeFromAccountInput: CountryCodeBean? = null

     /**
      * Read-write alias for isPhone.
      */
     var isRegisterByPhone:Boolean
         get() = isPhone
         set(value) {isPhone = value}

    //raw account
    var account: String = ""
        private set
    /**
     * Index the pager moves to on the next successful result; requests set it before they are
     * sent.
     */
    private var mPosition: Int = PAGE_ACCOUNT
    /**
     * Blocks a second code request while one is pending; the code-status observer clears it
     * whether or not sending succeeded.
     */
    private var mIsGetCode = false

    var entryType:String = ENTRY_TYPE_ACCOUNT_REGISTER
        private set

    fun setClickBack(clickBack: Boolean = true){
        mIsClickBack = clickBack
    }

    fun getClickBack():Boolean{
        return mIsClickBack
    }

    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this).fitWindow(false).light(true).apply()
    }

    override fun viewModelClass(): Class<RegisterOrForgetViewModel> {
        return RegisterOrForgetViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        intent.extras?.apply {
            entryType = getString("pwd_entry_type", ENTRY_TYPE_ACCOUNT_REGISTER)
            entry = getSerializable("pwd_entry_bean") as PageEntryPwd?
            thirdLogin = getSerializable("bind_account_third_login") as LoginThird?
            account = if (StringUtils.isTrimEmpty(entry?.mAccount)) "" else entry?.mAccount!!
        }

        isPhone = if (entryType == ENTRY_TYPE_THIRD_BIND_ACCOUNT) {
                // If it is a third-party login, use the type of third-party login to determine whether the entry is a mobile phone number, email address, or unknown
                judgeThirdLoginTypeInLand()
            } else {
                // Otherwise, business is account to determine entry
                PhoneUtil.isInlandByCountryCode(BusinessUtil.getDefaultCountryCode())
            }

        mChildFragments.let {
            // These flows have a single page, so mPosition stays at PAGE_ACCOUNT and
            // getSelectCountryCode reads the country from the entry bean instead of a fragment.
            if (entryType == ENTRY_TYPE_MERGE_PWD || entryType == ENTRY_TYPE_NEW_ACCOUNT_SET_PWD) {
                it.add(PasswdInputFragment())
            } else {
                it.add(AccountInputFragment())
                it.add(mVerifyCodeFragment)
                it.add(PasswdInputFragment())
            }
        }

        mPageAdapter = FragmentAdapter(supportFragmentManager,lifecycle,mChildFragments)
        mBinding.pageRegister.let{
            it.adapter = mPageAdapter
            // Swiping is off, so only setCurrentItem calls in this class change the page.
            it.isUserInputEnabled = false
        }
        setDataObserve()
    }

    private fun setDataObserve(){
        with(mViewModel){
            mCheckAccountExist.observe(this@RegisterOrForgetActivity) {
                isBindAccountExist = it
                // A missing account on a first send asks the user before registering; an existing
                // account or a resend fetches the code directly.
                if (!isBindAccountExist && !isResend) {
                    showAccountExistDialog()
                } else {
                    getVerifyCode(
                        account,
                        getSelectCountryCode().phoneCode,
                        getSelectCountryCode().countryCode
                    )
                }
            }

            mCodeStatus.observe(this@RegisterOrForgetActivity){
                    if (it){
                        TToast.showToastSuccess(R.string.success_code_send)
                        toNextPage()
                        // mPosition is compared after toNextPage, so the button is updated only
                        // when this send left the pager on the code page.
                        if (mPosition == PAGE_CODE){
                            mVerifyCodeFragment.setCodeButtonStatus()
                        }
                    }
                mIsGetCode = false
            }

            mCheckStatus.observe(this@RegisterOrForgetActivity){
                if (it){
                    if (entryType != ENTRY_TYPE_THIRD_BIND_ACCOUNT) TToast.showToastSuccess(
                        R.string.success_code_checked
                    )
                    // An account that already exists skips the password page: setPasswd gets an
                    // empty string, which in the third-party branch leaves the password field
                    // unset.
                    if (isBindAccountExist){
                        setPasswd("")
                    }else{
                        // toNextPage here uses the PAGE_PASSWD index stored by doCheckVerifyCode.
                        timeFlow(lifecycleScope,3000){
                            toNextPage()
                        }
                    }
                }
            }

            // Each emission shows a success text chosen by entry type and opens the main route;
            // the merge type falls through to the registration text.
            mLoginStatus.observe(this@RegisterOrForgetActivity){
                TToast.showToastSuccess(
                    when (entryType) {
                        ENTRY_TYPE_THIRD_BIND_ACCOUNT -> {
                            R.string.add_device_admin_connect_success
                        }
                        ENTRY_TYPE_NEW_ACCOUNT_SET_PWD -> {
                            R.string.personal_reset_passwd_first_success
                        }
                        ENTRY_TYPE_FORGET_PWD -> {
                            R.string.personal_reset_passwd_success
                        }
                        else -> {
                            R.string.account_register_success
                        }
                    }
                )
                ARouter.getInstance().build("/home/module/main").navigation()
            }
        }

    }

    /**
     * Stores the flag and account before the check, because the account-check observer reads both
     * fields.
     */
    fun doAccountCheck(isResend:Boolean,account: String){
        this.isResend = isResend
        this.account = account
        mViewModel.doAccountCheck(account,getSelectCountryCode())
    }

    fun getVerifyCode(
        account: String, phoneCode: String,
        countryCode: String
    ){
        // Calls made while a request is pending are dropped without notice.
        if (!mIsGetCode){
            this.account = account
            mPosition = PAGE_CODE
            // The first flag is true only for third-party binding; the second is true only for a
            // forgotten password.
            mViewModel.getVerifyCode((entryType == ENTRY_TYPE_THIRD_BIND_ACCOUNT),(entryType == ENTRY_TYPE_FORGET_PWD),account,phoneCode,countryCode)
            mIsGetCode = true
        }
    }

    fun doCheckVerifyCode(code: String){
        // Set before the check so that a passed code check moves the pager to the password page.
        mPosition = PAGE_PASSWD
        mViewModel.doCheckCode(this.account,code)
    }

    fun setPasswd(passwd: String){
        when (entryType) {
            ENTRY_TYPE_MERGE_PWD -> {
                mViewModel.doRegisterAccount(account, passwd,getSelectCountryCode().countryCode,getSelectCountryCode().phoneCode,TYPE_RESET_PWD)
            }
            ENTRY_TYPE_THIRD_BIND_ACCOUNT -> {
                thirdLogin!!.country_code = getSelectCountryCode().countryCode
                thirdLogin!!.phone_code = getSelectCountryCode().phoneCode
                // An account made only of digits is sent as a phone number, and anything else as
                // an email, each with its matching encrypt_mode.
                if (RegexUtil.isOnlyNumber(account)) {
                    thirdLogin!!.phone = account
                    thirdLogin!!.encrypt_mode = "ENCRYPT_PHONE"
                } else {
                    thirdLogin!!.email = account
                    thirdLogin!!.encrypt_mode = "ENCRYPT_EMAIL"
                }

                // A blank password leaves thirdLogin.password as it was; otherwise the value
                // stored is derived from both the account and the password.
                if (!StringUtils.isTrimEmpty(passwd)) {
                    thirdLogin!!.password = Utils.encryptAccountPassword(account, passwd)
                }

                mViewModel.doThirdLogin(thirdLogin!!)
            }
            ENTRY_TYPE_FORGET_PWD -> {
                mViewModel.doForgetPwd(account, passwd,getSelectCountryCode().countryCode,getSelectCountryCode().phoneCode)
            }
            else -> {
                mViewModel.doRegisterAccount(account,passwd,getSelectCountryCode().countryCode,getSelectCountryCode().phoneCode,TYPE_REGISTER)
            }
        }
    }

    fun toNextPage(){
        mBinding.pageRegister.setCurrentItem(mPosition)
    }

    fun getSelectCountryCode(): CountryCodeBean {
        return if (entryType == ENTRY_TYPE_MERGE_PWD || entryType == ENTRY_TYPE_NEW_ACCOUNT_SET_PWD) {
            // Merge and new-account flows take the country from the entry bean and fail if it is
            // null.
            entry?.countryCodeBean!!
        } else {
            // In the other flows, index 0 holds AccountInputFragment, so the cast matches how
            // initValues builds the list.
            selectCountryCodeFromAccountInput ?: (mChildFragments[0] as AccountInputFragment).getSelectCountryCode()
        }
    }

    /**
     * Returns true (phone) when there is no third-party login or for unlisted types; the listed
     * Google, Facebook and Twitter types return false, meaning email.
     */
    fun judgeThirdLoginTypeInLand(): Boolean {
        return if (thirdLogin == null) {
            true
        } else if (thirdLogin!!.third_type == "GOOGLE" || thirdLogin!!.third_type == "FACEBOOK") {
            // If the google or facebook entry is set to email by default
            false
        } else if (thirdLogin!!.third_type == "https://twitter.com") {
            // If the twitter entry is set to the email address by default
            false
        } else {
            true
        }
    }

    private fun showAccountExistDialog(){
        // Prefixes the account with a phone or email label, chosen by isPhone, for the dialog
        // text.
        val showAccount: String = (if (isPhone) getString(R.string.personal_center_phone) else getString(
                R.string.account_email_title
            )) + account
        // Confirming requests a verification code for the stored account; cancelling does nothing.
        DialogUtil.buildNormalDialog(
            getString(R.string.account_login_go_register),
            String.format(getString(R.string.account_login_go_register_detail), showAccount),
            getString(R.string.common_cancel),
            getString(R.string.account_login_register_right_now),
            false,
            false,
            {
                // Execute registration
                getVerifyCode(
                    account,
                    getSelectCountryCode().phoneCode,
                    getSelectCountryCode().countryCode
                )
            },
            {}).show()
    }

    /**
     * On page 0 the activity closes normally; otherwise it steps back one page, for example from
     * the password page at index 2 to the code page at index 1.
     */
    override fun onBackPressed() {
        PhoneUtil.hideSoftInput(this)
        if (mPosition == PAGE_ACCOUNT){
            super.onBackPressed()
        }else{
            mPosition--
            mBinding.pageRegister.setCurrentItem(mPosition)
        }
    }

}
