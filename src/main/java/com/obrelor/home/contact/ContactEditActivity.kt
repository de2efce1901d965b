/*
 * Hosts a five-step pager for viewing and changing the account's bound phone or email: show the
 * current value, choose an identity check, enter the identity code, enter the new contact, and
 * enter the bind code. initValues reads the intent extras, builds the verification option list and
 * mVerifyType, creates the fragments in PAGE_* order, and jumps straight to the contact step when
 * nothing is bound. Fragments call back into this activity to change pages and to forward checks
 * to ContactEditViewModel, whose LiveData results advance the pager. mPageIndex tracks the current
 * step and drives back navigation.
 */
package com.obrelor.home.contact

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityContactEditBinding
import com.obrelor.resource.R as RR
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

class ContactEditActivity : BaseVMActivity<ActivityContactEditBinding, ContactEditViewModel>() {
    private lateinit var mPageAdapter: FragmentAdapter
    private lateinit var bindShowFragment: BindShowFragment
    private lateinit var bindContactFragment: BindContactFragment
    lateinit var bindVerifyCodeStepFragment: VerifyCodeStepFragment
    lateinit var identityVerifyCodeStepFragment: VerifyCodeStepFragment
    private lateinit var mVerifyIdentityFragment: VerifyIdentityFragment
    /**
     * TYPE_VERIFY_CODE edits the phone and TYPE_BIND_CODE edits the email.
     */
    var bindType: Int = TYPE_VERIFY_CODE
        private set
    var bindPhone: String = ""
        private set
    var bindEmail: String = ""
        private set
    /**
     * Starts equal to bindType and becomes 2 when passwordVerify runs; the fragments are created
     * with this value.
     */
    var mVerifyType = 0
    /**
     * Must be updated alongside every setCurrentItem call, because onBackPressed derives the
     * previous page from it.
     */
    var mPageIndex = PAGE_SHOW
    var isBind = true
        private set
    val verifyList: MutableList<String> = ArrayList()
    /**
     * Set to true when back navigation lands on PAGE_CONTACT.
     */
    private var mIsClockBack = false

    companion object {
        const val TYPE_VERIFY_CODE = 0  //验证码
        const val TYPE_BIND_CODE = 1  //绑定码

        const val PAGE_SHOW = 0
        const val PAGE_VERIFY = 1
        const val PAGE_IDENTITY_VERIFY_CODE = 2
        const val PAGE_CONTACT = 3
        const val PAGE_BIND_VERIFY_CODE = 4
    }

    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this).fitWindow(true).color(Color.WHITE).light(true).apply()
    }

    override fun viewModelClass(): Class<ContactEditViewModel> = ContactEditViewModel::class.java

    override fun initValues(savedInstanceState: Bundle?) {
        val extras = intent.extras
        if (extras != null) {
            // A missing bind_type extra reads as 0, which is TYPE_VERIFY_CODE; missing strings
            // fall back to empty.
            bindType = extras.getInt("bind_type")
            bindPhone = extras.getString("account_phone", "")
            bindEmail = extras.getString("account_email", "")
        }
        mVerifyType = bindType
        // For example, bindType 1 with an empty bindEmail gives isBind false.
        isBind = if (mVerifyType == TYPE_BIND_CODE) {
            bindEmail.isNotBlank()
        } else {
            bindPhone.isNotBlank()
        }
        val mEncrypt = SPUtil.get().encryptMode
        // If the stored encryptMode matches the edited type, only the password check is offered.
        // Otherwise the list gets one entry for each of phone, email and saved password that is
        // non-blank.
        when (bindType) {
            TYPE_VERIFY_CODE -> {
                when (mEncrypt) {
                    "ENCRYPT_PHONE" -> {
                        passwordVerify()
                    }
                    else -> {
                        otherVerify()
                    }
                }
            }
            TYPE_BIND_CODE -> {
                when (mEncrypt) {
                    "ENCRYPT_EMAIL" -> {
                        passwordVerify()
                    }
                    else -> {
                        otherVerify()
                    }
                }
            }
        }
        XLog.d("绑定类型 ===  $mVerifyType")
        bindShowFragment = BindShowFragment()
        mVerifyIdentityFragment = VerifyIdentityFragment.newInstance(mVerifyType)
        identityVerifyCodeStepFragment =
            VerifyCodeStepFragment.newInstance(mVerifyType, isBind = false)
        bindContactFragment = BindContactFragment()
        bindVerifyCodeStepFragment = VerifyCodeStepFragment.newInstance(mVerifyType, isBind = true)
        // The list order must match the PAGE_* constants, because toNextPage and onBackPressed use
        // those constants as pager positions.
        val list = arrayListOf<Fragment>(
            bindShowFragment,
            mVerifyIdentityFragment,
            identityVerifyCodeStepFragment,
            bindContactFragment,
            bindVerifyCodeStepFragment
        )
        mPageAdapter = FragmentAdapter(supportFragmentManager, lifecycle, list)
        getMBinding().pageControl.adapter = mPageAdapter
        if (!isBind) {
            // An unbound account skips the show and verify steps without animation.
            getMBinding().pageControl.setCurrentItem(PAGE_CONTACT, false)
        }
        // Swiping is disabled, so pages change only through toNextPage and onBackPressed.
        getMBinding().pageControl.isUserInputEnabled = false

        setDataObserve()
    }

    private fun passwordVerify() {
        verifyList.add(getString(RR.string.personal_bind_passwd_check))
        // Password verification type
        mVerifyType = 2
    }

    /**
     * If no phone, email or password is stored, verifyList stays empty.
     */
    private fun otherVerify() {
        if (bindPhone.isNotBlank()) {
            verifyList.add(getString(RR.string.personal_bind_phone_check))
        }
        if (bindEmail.isNotBlank()) {
            verifyList.add(getString(RR.string.personal_bind_email_check))
        }
        if (SPUtil.get().accountPassword.isNotBlank()) {
            verifyList.add(getString(RR.string.personal_bind_passwd_check))
        }
    }

    /**
     * Only valid after initValues has created bindContactFragment.
     */
    fun getBindAccount(): String {
        return bindContactFragment.getBindAccount()
    }

    fun getVerifyCode(type: Int, mAccount: String, isPhone: Boolean) {
        // The stored login phone code is always passed along, even for email requests.
        getMViewModel().getVerifyCode(type, isPhone, mAccount, SPUtil.get().loginPhoneCode)
    }

    fun doCheckBind(isPhone: Boolean, mAccount: String, countryCode: String) {
        getMViewModel().doCheckBind(isPhone, mAccount, countryCode)
    }

    fun doCheckCode(
        isPhone: Boolean,
        mAccount: String,
        verifyCode: String,
        isBind: Boolean = false,
        countryCode: String? = null,
        phoneCode: String? = null,
    ) {
        getMViewModel().doCheckCode(isPhone, mAccount, verifyCode, isBind, countryCode, phoneCode)
    }

    fun doVerifyPwd(pwd: String) {
        getMViewModel().doVerifyPwd(pwd)
    }

    private fun setDataObserve() {
        getMViewModel().mCheckStatus.observe(this) {
            // A true result is acted on only while on the identity code page; this observer
            // ignores it on any other page.
            if (mPageIndex == PAGE_IDENTITY_VERIFY_CODE) {
                if (it) {
                    TToast.showToastSuccess(RR.string.success_code_checked)
                    toNextPage(PAGE_CONTACT)
                }
            }
        }
        getMViewModel().mPwdStatus.observe(this) {
            // A successful password check moves to PAGE_CONTACT from any page.
            if (it) {
                TToast.showToastSuccess(RR.string.success_code_checked)
                toNextPage(PAGE_CONTACT)
            }
        }
    }

    fun toNextPage(pageIndex: Int) {
        mPageIndex = pageIndex
        // PAGE_SHOW or any unlisted index only updates mPageIndex and leaves the pager where it
        // is.
        when (mPageIndex) {
            PAGE_VERIFY -> {
                if (getMBinding().pageControl.currentItem != PAGE_VERIFY) {
                    getMBinding().pageControl.setCurrentItem(mPageIndex)
                }
            }
            PAGE_IDENTITY_VERIFY_CODE -> {
                getMBinding().pageControl.setCurrentItem(mPageIndex)
            }
            PAGE_CONTACT -> {
                getMBinding().pageControl.setCurrentItem(mPageIndex)
            }
            PAGE_BIND_VERIFY_CODE -> {
                getMBinding().pageControl.setCurrentItem(mPageIndex)
            }
        }
    }

    override fun onBackPressed() {
        PhoneUtil.hideSoftInput(this)
        XLog.d("mPageIndex === $mPageIndex , isBind = $isBind")
        // && binds tighter than ||, so the activity finishes on PAGE_SHOW, or on PAGE_CONTACT when
        // nothing was bound.
        if (mPageIndex == PAGE_SHOW || !isBind && mPageIndex == PAGE_CONTACT) {
            super.onBackPressed()
        } else {
            if (mPageIndex == PAGE_CONTACT) {
                // With the password check there was no identity code page, so the pager goes from
                // 3 back to 1 (PAGE_VERIFY).
                if (mVerifyIdentityFragment.mVerifyType == 2) {
                    mPageIndex -= 2
                } else {
                    mPageIndex--
                }
            } else {
                mPageIndex--
            }
            getMBinding().pageControl.setCurrentItem(mPageIndex)
        }
        // This holds after stepping back from PAGE_BIND_VERIFY_CODE (4 to 3), and also when
        // finishing from PAGE_CONTACT while unbound.
        if (mPageIndex == PAGE_CONTACT) {
            setIsClickBack(true)
        }
    }

    fun isClickBack(): Boolean {
        return mIsClockBack
    }

    /**
     * This class only sets the flag to true; it is reset only through callers of this setter.
     */
    fun setIsClickBack(click: Boolean) {
        this.mIsClockBack = click
    }
}
