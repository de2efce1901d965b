/*
 * Hosts the verification-code flow for one account. Intent extras supply the account, country
 * code, phone code, an existence flag and two code values. A pager shows a single code-entry
 * fragment, and the fragment's actions are passed on to VerifyCodeViewModel. Results come back
 * through LiveData observers. An account check requests a new code. A successful send restarts the
 * fragment's countdown. A login result opens the home route. A successful code check for a new
 * account opens RegisterOrForgetActivity to set a password.
 */
package com.obrelor.login.login

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.bean.router.PageEntryPwd
import com.obrelor.base.databinding.ActivityVerifyCodeBinding
import com.obrelor.base.utils.CountryCodeUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.login.register.RegisterOrForgetActivity
import com.obrelor.resource.R
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

/**
 * 用途：验证码登录
 *
 * 多页面切换Activity
 *
 */
class VerifyCodeActivity : BaseVMActivity<ActivityVerifyCodeBinding, VerifyCodeViewModel>() {
    private val mChildFragments = ArrayList<Fragment>()
    private lateinit var mPageAdapter: FragmentAdapter

    /**-----使用传递过来的数据------ */
    var countryCode = ""
        private set
    /**
     * These fields are read from the extras in initValues and then reused by every later request,
     * so the fragment and the observers all act on the same account.
     */
    private var phoneCode = ""
    private var mAccount = ""
    /**
     * This flag picks the branch in doCodeLogin. It starts from the extras and is overwritten by
     * each account-check result.
     */
    private var accountExist = false
    /**-------------- */

    //验证码输入页面
    private val mVerifyCodeFragment = VerifyCodeSimpleFragment()

    override fun viewModelClass(): Class<VerifyCodeViewModel> =
        VerifyCodeViewModel::class.java

    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this)
            .fitWindow(false)
            .light(true)
            .apply()
    }

    override fun initValues(savedInstanceState: Bundle?) {
        val intent = intent.extras
        intent?.let {
            countryCode = it.getString("country_code", "")
            phoneCode = it.getString("phone_code", "")
            mAccount = it.getString("account_info", "")
            accountExist = it.getBoolean("is_account_exist", false)
            // The rand_code and verify_code extras go straight onto the view model. When an extra
            // is absent they become empty strings.
            mViewModel.mRandCode = it.getString("rand_code", "")
            mViewModel.mVerifyCode = it.getString("verify_code", "")
        }
        //创建前加入到数组中
        mChildFragments.add(mVerifyCodeFragment)
        mPageAdapter = FragmentAdapter(supportFragmentManager, lifecycle, mChildFragments)
        mBinding.pageRegister.adapter = mPageAdapter
        // Swiping is disabled, so the user cannot move the pager away from the code page.
        mBinding.pageRegister.isUserInputEnabled = false

        setDataObserve()
    }

    private fun setDataObserve() {
        //判断用户是否已经存在
        mViewModel.mCheckAccountExist.observe(this) {
            accountExist = it
            getVerifyCode(mAccount, phoneCode, accountExist)
        }
        //验证码发送结果
        mViewModel.mCodeStatus.observe(this) {
            XLog.d("验证码发送结果 = $it")
            // A false send result is only logged. The fragment's button is left as it is.
            if (it) {
                TToast.showToastSuccess(R.string.success_code_send)
                mVerifyCodeFragment.setCodeButtonStatus()
            }
        }
        //验证码校验结果成功
        mViewModel.mLoginStatus.observe(this) {
            ARouter.getInstance().build("/home/module/main").navigation()
            finish()
        }
        //验证码校验结果
        mViewModel.mCheckStatus.observe(this) {
            if (it) {
                TToast.showToastSuccess(R.string.success_code_checked)
                val bundle = Bundle()
                // The country code is converted by CountryCodeUtil.getCountryCodeByLanguage before
                // it goes into PageEntryPwd. The entry type tells the next page this is a register
                // set-password case.
                val pwd = PageEntryPwd(mAccount, CountryCodeUtil.getCountryCodeByLanguage(countryCode))
                bundle.putString("pwd_entry_type", "account_register_set_pwd")
                bundle.putSerializable("pwd_entry_bean", pwd)
                toNextActivity(RegisterOrForgetActivity::class.java, bundle)
            }
        }
    }

    fun getAccount(): String = mAccount

    /**
     * For an existing account, login is sent only if the account format matches the country code.
     * If it does not match, nothing happens. For a new account the code is checked instead of
     * logging in.
     */
    fun doCodeLogin(mCode: String) {
        if (accountExist) {
            if (Utils.checkAccountFormatByCountryCode(countryCode, mAccount)) {
                doCodeLogin(mAccount, mCode, countryCode, phoneCode)
            }
        } else {
            doCheckVerifyCode(mAccount, mCode, countryCode)
        }
    }

    fun doAccountCheck(account: String, countryCode: String) {
        mViewModel.doAccountCheck(account, countryCode)
    }

    private fun getVerifyCode(account: String, phoneCode: String, isAccountExist: Boolean) {
        mViewModel.getVerifyCode(account, phoneCode, isAccountExist)
    }

    private fun doCheckVerifyCode(account: String, code: String, countryCode: String) {
        mViewModel.doCheckCode(account, code, countryCode)
    }

    /**
     * This private four-argument overload reassigns mAccount before sending the login. The public
     * one-argument version supplies the stored account, country code and phone code.
     */
    private fun doCodeLogin(
        account: String,
        verifyCode: String,
        countryCode: String,
        phoneCode: String
    ) {
        mAccount = account
        mViewModel.doCodeLogin(account, verifyCode, countryCode, phoneCode)
    }
}
