/*
 * Hosts the account-cancellation code check: intent extras fill the entry type, verify type and
 * account fields here and the two code values on the view model, and a one-page pager shows a
 * single VerifyCodeSimpleFragment. That fragment calls back into getVerifyCode and
 * doCheckCancelAccountVerifyCode, which pass the stored fields to the view model. The view model's
 * results come back through two observers. A successful send shows a toast and may restart the
 * fragment's countdown, and a successful close check passes CloseFreezeActivity to toNextActivity.
 */
package com.obrelor.home.center

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.databinding.ActivityVerifyCodeBinding
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.TToast
import com.obrelor.home.closeaccount.CloseFreezeActivity
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

/**
 * 账户-销户验证码
 */
class VerifyCodeActivity : BaseVMActivity<ActivityVerifyCodeBinding, VerifyCodeViewModel>() {
    // 进入类型：注销账号等
    var entryType: String = ENTRY_TYPE_CANCEL_ACCOUNT
        /**
         * The setter is private, but the fragment reads this field and account through a cast to
         * this activity.
         */
        private set

    // 验证类型：为0时按手机号校验
    private var verifyType = 0

    // 账号信息：手机号或邮箱
    var account: String = ""
        private set

    // 页面Fragment
    private lateinit var mPageAdapter: FragmentAdapter
    private val mChildFragments = ArrayList<Fragment>()
    /**
     * Created here so the observer can reach the same instance that the pager shows.
     */
    private val mVerifyCodeFragment = VerifyCodeSimpleFragment()//验证码Fragment

    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this)
            .fitWindow(false)
            .light(true)
            .apply()
    }

    override fun viewModelClass(): Class<VerifyCodeViewModel> {
        return VerifyCodeViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        // If there are no extras, every field keeps its initial value, and missing keys fall back
        // to the given defaults.
        if (bundle != null) {
            entryType = bundle.getString("pwd_entry_type", ENTRY_TYPE_CANCEL_ACCOUNT)
            verifyType = bundle.getInt("verify_type", 0)
            account = bundle.getString("account_info", "")
            mViewModel.mRandCode = bundle.getString("rand_code", "")
            mViewModel.mVerifyCode = bundle.getString("verify_code", "")
        }
        //设置ViewPagerFragment数据
        mChildFragments.add(mVerifyCodeFragment)
        mPageAdapter = FragmentAdapter(supportFragmentManager, lifecycle, mChildFragments)
        mBinding.pageRegister.apply {
            adapter = mPageAdapter
            // Swiping is off, so the pager stays on its only page.
            isUserInputEnabled = false
        }
        setDataObserve()
    }

    /**
     * 页面数据交互
     */
    private fun setDataObserve() {
        mViewModel.mCodeStatus.observe(this) {
            // 验证码发送
            XLog.d("验证码发送结果 = $it")
            // A false result does nothing, so no toast appears and the countdown is left as it is.
            if (it) {
                TToast.showToastSuccess(com.obrelor.resource.R.string.success_code_send)
                // The countdown only restarts if the fragment set isResetGetCode from a resend
                // tap.
                mVerifyCodeFragment.setCodeButtonStatus()
            }
        }
        mViewModel.mCloseStatus.observe(this) {
            if(it) {
                toNextActivity(CloseFreezeActivity::class.java)
            }
        }
    }

    /**
     * 获取验证码
     */
    fun getVerifyCode() {
        mViewModel.getVerifyCode(entryType, account,
            SPUtil.get().getLoginPhoneCode())
    }

    /**
     * 检测注销账号验证码
     * @param code 验证码
     */
    fun doCheckCancelAccountVerifyCode(code: String) {
        mViewModel.doCheckCodeCancelAccount(verifyType == 0, account,
            code)
    }

    companion object {
        const val ENTRY_TYPE_CANCEL_ACCOUNT = "cancel_account"
    }
}
