/*
 * Runs the identity check that ContactEditActivity shows before contact bindings are edited,
 * offering a phone code, an email code or the login password. The check type comes from the
 * fragment arguments, and showDefaultPage redraws the one shared layout for it; the bottom menu
 * can switch the type and redraw. Clicks go to the host activity: code requests go through
 * getVerifyCode, and password checks go through doVerifyPwd after encryption. The host's
 * mCodeStatus is observed, and once a requested code is sent the host moves to its code entry
 * page. lazyInit must run before any click, because it reads the bound phone and email from the
 * host.
 */
package com.obrelor.home.contact

import android.content.Intent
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
import com.obrelor.base.common.SelectCountryCodeActivity
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.CountryCodeBean
import com.obrelor.base.utils.CountryCodeUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.FragmentVerifyIdentityBinding
import com.obrelor.resource.R

class VerifyIdentityFragment : BaseFragment<FragmentVerifyIdentityBinding>() {

    /**
     * 0 means phone code, 1 means email code and 2 means login password; for any other value
     * showDefaultPage changes nothing.
     */
    var mVerifyType = 0
    /**
     * Holds the title of the current type; showOtherTypeDialog finds it in the host's verifyList
     * to preselect a row, so it must match those entries exactly.
     */
    private var mVerifyStr = ""
    private var mLoginAccount = ""
    private var mBindPhone = ""
    private var mBindEmail = ""
    /**
     * Set in lazyInit from the saved login country code and replaced by launchActivityResult;
     * reading it before lazyInit throws.
     */
    private lateinit var selectCountryCode: CountryCodeBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 for a missing key, so phone verification is the default.
        arguments?.let {
            mVerifyType = it.getInt("verify_type")
        }
    }

    override fun lazyInit() {
        // A disabled view does not dispatch clicks, so the country picker branch in
        // setPageViewAction cannot be reached while this stays disabled.
        mBinding?.let { it.tvSelectCountryCode.isEnabled = false;it.tvSelectCountryCode.setTextColor(ContextCompat.getColor(requireContext(),R.color.black_636970));}
        selectCountryCode = CountryCodeUtil.getCountryCodeByLanguage(SPUtil.get().loginCountryCode)
        mBinding?.tvSelectCountryCode?.text = BusinessUtil.getCountryCodeDesc(selectCountryCode)

        mLoginAccount = SPUtil.get().loginAccount
        // These casts require ContactEditActivity as the host; any other activity throws
        // ClassCastException.
        mBindPhone = (this.activity as ContactEditActivity).bindPhone
        mBindEmail = (this.activity as ContactEditActivity).bindEmail

        //手机号或邮箱绑定验证码 是否可用
        mBinding?.btnCodeGet?.isEnabled = !(StringUtils.isTrimEmpty(mBindPhone) && StringUtils.isTrimEmpty(mBindEmail))
       // Runs after isEnabled is set, so the text color matches the final enabled state.
       changeBtnCode(mBinding!!.btnCodeGet)
        showDefaultPage()
        setPageViewAction()
        setDataObserve()
    }

    /**
     * Only the code button sets this to true; the observer requires it, so a status replayed or
     * emitted before a request does not navigate.
     */
    var isGetCode = false

    /**
     * Resets title, account text and field visibility for mVerifyType; the code input is hidden in
     * every case, and btnNext starts enabled for code types.
     */
    fun showDefaultPage() {
        when (mVerifyType) {
            0 -> {
                /**
                 * 校验手机号验证码
                 */
                mVerifyStr =  getString(R.string.personal_bind_phone_check)
                mBinding!!.run {
                    textVerifyTitle.text = getString(R.string.personal_bind_phone_check)
                    textAccount.text = StrUtil.parsePhone(mBindPhone)
                    gone(editPasswd)
                    gone(layoutCodeInput)
                    btnNext.setText(R.string.account_register_verify_code_get_title)
                    btnNext.isEnabled = true
                }
            }
            1 -> {
                /**
                 * 校验邮箱验证码
                 */
                mVerifyStr = getString(R.string.personal_bind_email_check)
                mBinding!!.run {
                    textVerifyTitle.text =  getString(R.string.personal_bind_email_check)
                    textAccount.text = StrUtil.parseEmail(mBindEmail)
                    gone(editPasswd)
                    gone(layoutCodeInput)
                    btnNext.setText(R.string.account_register_verify_code_get_title)
                    btnNext.isEnabled = true
                }
            }
            2 -> {
                /**
                 * 校验登录密码
                 */
                mVerifyStr = getString(R.string.personal_bind_passwd_check)
                mBinding!!.run {
                    textVerifyTitle.text = getString(R.string.personal_bind_passwd_check)
                    // A non-empty phone wins; otherwise the email is shown, even when it is empty
                    // too.
                    textAccount.text = if (mBindPhone.isNotEmpty()) {
                        StrUtil.parsePhone(mBindPhone)
                    } else {
                        StrUtil.parseEmail(mBindEmail)
                    }
                    visible(editPasswd)
                    gone(layoutCodeInput)
                    btnNext.setText(R.string.common_next)
                    // Uses the same six-character minimum as the text watcher, so a password still
                    // in the field after a type switch gives the same button state.
                    btnNext.isEnabled = editPasswd.text!!.toString().length >= 6
                }
            }
            else -> {}
        }
    }

    private fun setDataObserve() {
        (activity as ContactEditActivity).mViewModel.mCodeStatus.observe(this) {
            // LiveData delivers its latest value to a new observer, and isGetCode keeps that value
            // from navigating on its own.
            if (it && isGetCode) {
                TToast.showToastSuccess(R.string.success_code_send)
                (activity as ContactEditActivity).toNextPage(ContactEditActivity.PAGE_IDENTITY_VERIFY_CODE)
                (activity as ContactEditActivity).run {
                    // The code page's button is refreshed only if the host actually moved to that
                    // page.
                    if (mPageIndex == ContactEditActivity.PAGE_IDENTITY_VERIFY_CODE) identityVerifyCodeStepFragment.setCodeButtonStatus()
                }
            }
        }

    }

    private fun setPageViewAction() {
        mBinding?.run {
            // The other-method button shows only when the host offers more than one method.
            visible(btnOther, (activity as ContactEditActivity).verifyList.size > 1)
            addAfterTextChanged(editPasswd, editCode) {
                // mVerifyType is read on each change, so a type switch through the menu changes
                // which field gates btnNext.
                if (mVerifyType == 2) {
                    // 密码
                    this.btnNext.isEnabled = this.editPasswd.text.toString().length >= 6
                } else {
                    // 验证码
                    this.btnNext.isEnabled = this.editCode.text.toString().length == 6
                }
            }
            setOnClick(pageTitle.btnBack, tvSelectCountryCode, btnNext, btnOther, btnCodeGet) {
                when (it) {
                    pageTitle.btnBack -> (activity as ContactEditActivity).onBackPressed()
                    tvSelectCountryCode -> {
                        val bundle = Bundle()
                        bundle.putSerializable("select_country_code_current",selectCountryCode)
                        toNextActivityForResult(SelectCountryCodeActivity::class.java, bundle)
                    }
                    btnCodeGet -> {
                        // Type 0 targets the bound phone and any other type targets the bound
                        // email; the flag passed is true only for phone verification.
                        val bindTarget = if (mVerifyType == 0) mBindPhone else mBindEmail
                        (activity as ContactEditActivity).getVerifyCode(0, bindTarget, mVerifyType == 0)
                        isGetCode = true
                    }
                    btnNext ->{
                        (activity as ContactEditActivity).mVerifyType = mVerifyType
                        if (mVerifyType == 2) {
                            val encryptMode = SPUtil.get().encryptMode
                            val bindPwd = editPasswd.text.toString()
                            // The account used for encryption is the stored login email when
                            // encryptMode is ENCRYPT_EMAIL, and otherwise the stored login phone.
                            // These are SPUtil values, not the bound phone and email shown on
                            // screen.
                            val bindPwdE = if (encryptMode == "ENCRYPT_EMAIL") {
                                Utils.encryptAccountPassword(SPUtil.get().email, bindPwd)
                            } else {
                                Utils.encryptAccountPassword(SPUtil.get().phone, bindPwd)
                            }
                            XLog.d("encryptMode == $encryptMode")
                            SPUtil.get().savePwd(bindPwd)
                            (activity as ContactEditActivity).doVerifyPwd(bindPwdE)
                        } else {
                            // For code types, Next behaves like the code button, reusing its
                            // request and setting isGetCode.
                            btnCodeGet.performClick()
                        }
                    }
                    btnOther -> {
                        PhoneUtil.hideSoftInput(this@VerifyIdentityFragment.activity)
                        showOtherTypeDialog()
                    }
                }
            }
        }
    }

    /**
     * Disables the button and shows the remaining count each tick. When the count ends it restores
     * the original title and re-enables the button. The count runs on the activity's lifecycle
     * scope.
     */
    private fun showCodeButtonStatus(maxTime: Int, button: AppCompatTextView) {
        button.isEnabled = false
        changeBtnCode(button)
       countDown(maxTime, requireActivity().lifecycleScope, onTick = {
            button.text = getString(R.string.account_register_verify_code_time_count, it)
        }) {
            button.isEnabled = true
            button.text = getString(R.string.account_register_verify_code_get_title)
            changeBtnCode(button)
        }
    }

    /**
     * The color depends only on isEnabled, so callers must set isEnabled before calling this.
     */
    fun changeBtnCode(btnCodeGet: AppCompatTextView) {
        if(btnCodeGet.isEnabled){
            btnCodeGet.setTextColor(Color.parseColor("#FF6905"))
        }else{
            btnCodeGet.setTextColor(Color.parseColor("#F1B17E"))
        }
    }

    private fun showOtherTypeDialog() {
        val menuList = (activity as ContactEditActivity).verifyList
        // indexOf gives -1 when mVerifyStr is not in the list, for example while it is still
        // empty.
        val selectPosition = menuList.indexOf(mVerifyStr)
        BottomMenu(requireContext()).run {
            setTitle(getString(R.string.personal_bind_check_title))
                .setSelection(selectPosition)
                .setMenu(menuList)
                .setSingleClick(object : BottomMenu.SingleItemClick {
                    override fun onItemClick(view: View, position: Int, enable: Boolean) {
                        val selectString = menuList[position]
                        if (selectString == getString(R.string.personal_bind_phone_check)) {
                            mVerifyType = 0
                            showDefaultPage()
                        } else if (selectString == getString(R.string.personal_bind_email_check)) {
                            mVerifyType = 1
                            showDefaultPage()
                        } else {
                            mVerifyType = 2
                            showDefaultPage()
                        }
                    }
                })
                .showMenu()
        }
    }

    override fun launchActivityResult(code:Int,data: Intent?) {
        if (data != null) {
            // Any non-null result replaces the selection, whatever the result code.
            selectCountryCode = data.getSerializableExtra("select_country_code") as CountryCodeBean
            mBinding?.run {
                tvSelectCountryCode.text = BusinessUtil.getCountryCodeDesc(selectCountryCode)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(verifyType: Int) = VerifyIdentityFragment().apply {
            arguments = Bundle().apply {
                putInt("verify_type", verifyType)
            }
        }
    }

}
