/*
 * Hosts a three-page password reset flow in a pager: account verification, then code entry, then
 * setting the new password. initValues builds the list of available verification methods and the
 * first method to show, using the intent extras and the stored password, and then creates the
 * fragments in page order. Fragments call the public methods here, which forward to
 * ResetPasswdViewModel; LiveData results from the view model drive page changes and the final
 * finish(). mPageIndex mirrors the pager position, and onBackPressed reads it to choose where to
 * go.
 */
package com.obrelor.home.resetpwd

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.bindFragment
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityResetPasswdBinding
import com.obrelor.resource.R
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

class ResetPasswdActivity : BaseVMActivity<ActivityResetPasswdBinding, ResetPasswdViewModel>() {

    private lateinit var mAccountVerifyFragment: AccountVerifyFragment
    lateinit var mVerifyCodeStepFragment: VerifyCodeStepFragment
    private lateinit var mResetPasswdFragment: ResetPasswdFragment
    var mPageIndex = PAGE_VERIFY

    private var mBindPhone = ""
    private var mBindEmail = ""
    var mVerifyType = 2

    private val mVerifyList = mutableListOf<String>()

    fun getBindPhone() = mBindPhone
    fun getBindEmail() = mBindEmail
    fun getVerifyList() = mVerifyList
    val bindPhone: String @JvmName("bindPhoneValue") get() = getBindPhone()
    val bindEmail: String @JvmName("bindEmailValue") get() = getBindEmail()
    val verifyList: MutableList<String> @JvmName("verifyListValue") get() = getVerifyList()


    override fun viewModelClass(): Class<ResetPasswdViewModel> {
        return ResetPasswdViewModel::class.java
    }

    override fun setBarColor() {
        //白色状态栏，深色图标
        UltimateBarX.statusBarOnly(this)
            .fitWindow(true)
            .color(Color.WHITE)
            .light(true)
            .apply()
    }

    override fun initValues(savedInstanceState: Bundle?) {
        intent.extras?.let {
            // Bundle.getInt returns 0 when bind_type is absent, so the default of 2 survives only
            // when there are no extras at all.
            mVerifyType = it.getInt("bind_type")
            mBindPhone = it.getString("account_phone", "")
            mBindEmail = it.getString("account_email", "")
        }
        // -1: none, 0: phone, 1: email, 2: password
        var firstVerifyType = -1
        val hasPasswd = SPUtil.get().accountPassword.isNotBlank()
        if (mBindPhone.isNotBlank()) {
            mVerifyList.add(getString(R.string.personal_bind_phone_check))
            firstVerifyType = 0
        }
        if (mBindEmail.isNotBlank()) {
            if (firstVerifyType == -1) {
                firstVerifyType =
                    1
            }
            mVerifyList.add(getString(R.string.personal_bind_email_check))
        }
        if (hasPasswd) {
            mVerifyList.add(getString(R.string.personal_bind_passwd_check))
        }
        // A stored password always wins. With phone and email bound and no password, the list is
        // [phone, email] and the first type is 0. Add a password and the list gains a third entry,
        // while the first type becomes 2.
        firstVerifyType = if (hasPasswd) {
            2
        } else {
            firstVerifyType
        }
        mAccountVerifyFragment =
            AccountVerifyFragment.newInstance(firstVerifyType)
        mVerifyCodeStepFragment = VerifyCodeStepFragment()
        mResetPasswdFragment = ResetPasswdFragment.newInstance(mBindPhone, mBindEmail)
        val list = arrayListOf<Fragment>(
            mAccountVerifyFragment,
            mVerifyCodeStepFragment,
            mResetPasswdFragment
        )
        // The list order sets the positions that PAGE_VERIFY, PAGE_VERIFY_CODE and PAGE_RESET
        // refer to.
        mBinding.pageControl.bindFragment(supportFragmentManager, lifecycle, list)
        // Swiping is off, so pages change only through toNextPage and onBackPressed.
        mBinding.pageControl.isUserInputEnabled = false
        setDataObserve()
    }

    private fun setDataObserve() {
        with(mViewModel) {
            mCheckStatus.observe(this@ResetPasswdActivity) {
                if (it) {
                    toNextPage(
                        PAGE_RESET
                    )
                }
            }
            // A successful password check jumps straight from the verify page to the reset page,
            // passing over the code page.
            mPwdStatus.observe(this@ResetPasswdActivity) {
                if (it) {
                    TToast.showToastSuccess(R.string.success_code_checked)
                    toNextPage(PAGE_RESET)
                }
            }
            mLoginStatus.observe(this@ResetPasswdActivity) {
                // first signals success, and second picks the first-time-password message over the
                // changed-password one.
                if (it.first) {
                    PhoneUtil.hideSoftInput(this@ResetPasswdActivity)
                    if (it.second) {
                        TToast.showToastSuccess(R.string.personal_reset_passwd_first_success)
                    } else {
                        TToast.showToastSuccess(R.string.personal_reset_passwd_success)
                    }
                    finish()
                }
            }
        }
    }

    fun getVerifyCode(account: String, isPhone: Boolean) {
        // The stored login phone code goes along with the account so the view model can request
        // the code.
        mViewModel.getVerifyCode(isPhone, account, SPUtil.get().loginPhoneCode)
    }

    fun doCheckCode(isPhone: Boolean, account: String, verifyCode: String) {
        mViewModel.doCheckCode(isPhone, account, verifyCode)
    }

    fun setPasswd(passwd: String, account: String, isPhone: Boolean) {
        mViewModel.setFirstPasswd(passwd, account, isPhone)
    }

    fun changePasswd(passwd: String, account: String, isPhone: Boolean) {
        mViewModel.changePasswd(passwd, account, isPhone)
    }

    fun doVerifyPwd(pwd: String, ) {
        mViewModel.doVerifyPwd(pwd)
    }

    /**
     * Keeps mPageIndex in step with the pager. Setting currentItem anywhere else would leave
     * onBackPressed working from a stale index.
     */
    fun toNextPage(next: Int) {
        mPageIndex = next
        mBinding.pageControl.currentItem = next
    }

    override fun onBackPressed() {
        PhoneUtil.hideSoftInput(this)
        // Only the first page leaves the activity; later pages step back inside the pager.
        if (mPageIndex == PAGE_VERIFY) {
            super.onBackPressed()
        } else {
            // On the reset page after phone verification (type 0), index 2 becomes 1, the code
            // page; after password verification (type 2), it becomes 0.
            mPageIndex = if (mPageIndex == PAGE_RESET) {
                // Password verification skips the code step
                if (mAccountVerifyFragment.mVerifyType == 2) {
                    mPageIndex - 2
                } else {
                    mPageIndex - 1
                }
            } else {
                mPageIndex - 1
            }
            mBinding.pageControl.currentItem = mPageIndex
        }
    }

    companion object {
        const val PAGE_VERIFY = 0
        const val PAGE_VERIFY_CODE = 1
        const val PAGE_RESET = 2
    }
}
