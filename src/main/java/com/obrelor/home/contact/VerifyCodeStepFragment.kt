/*
 * Runs the verification-code step inside ContactEditActivity, which it casts `activity` to
 * throughout, so any other host throws ClassCastException. On first lazy init it hides the
 * indicator, starts a 60-second resend countdown and copies the bound phone and email from the
 * host. Each resume picks the account, shows it in the tip text and adds a fresh CodeView. That
 * view's completion passes the code to the host's doCheckCode. onPause removes the view, and
 * button clicks go to the help screen, a new code request or the host's back handling.
 */
package com.obrelor.home.contact

import android.os.Bundle
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.countDown
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.common.CodeReceiverHelpActivity
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.CodeView
import com.obrelor.home.databinding.FragmentVerifyCodeStepBinding
import com.obrelor.resource.R
import kotlinx.coroutines.Job

class VerifyCodeStepFragment : BaseFragment<FragmentVerifyCodeStepBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(verifyType: Int, isBind: Boolean) =
            VerifyCodeStepFragment().apply {
                // These keys are read back in onCreate, and is_bind falls back to false when
                // absent.
                arguments = Bundle().apply {
                    putInt("verify_type", verifyType)
                    putBoolean("is_bind", isBind)
                }
            }
    }

    var isBind: Boolean = false
    /**
     * Holds the running countdown so a restart can cancel the earlier one, and onDestroy cancels
     * whatever is left.
     */
    private var mCountDown: Job? = null
    private var mVerifyType = 0
    private var mBindPhone = ""
    private var mBindEmail = ""
    var mAccount = ""
    var isPhone = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mVerifyType = it.getInt("verify_type")
            isBind = it.getBoolean("is_bind", false)
        }
    }

    override fun lazyInit() {
        mBinding?.let {
            visible(it.llIndicator, false)
            showCodeButtonStatus(60, it.btnCodeGet)
        }
        // Phone and email are read once here, and onResume later chooses between them by verify
        // type.
        mBindPhone = (activity as ContactEditActivity).bindPhone
        mBindEmail = (activity as ContactEditActivity).bindEmail
        setPageViewAction()
    }

    override fun onResume() {
        super.onResume()
        // Re-read from the host on every resume, so this replaces the value taken from the
        // arguments in onCreate.
        mVerifyType = (activity as ContactEditActivity).mVerifyType
        //优先使用外部传递的账号
        mAccount = if (isBind) {
            (activity as ContactEditActivity).getBindAccount()
        } else {
            // Verify type 0 selects the bound phone; any other value selects the bound email.
            if ((activity as ContactEditActivity).mVerifyType == 0)
                mBindPhone
            else mBindEmail
        }

        // isPhone comes from the account's format, while the completion callback and the resend
        // request use the host's bindType == 0 instead.
        isPhone = RegexUtil.isPhoneNum(mAccount)
        val typeStr = getString(if (isPhone) R.string.account_phone_title else R.string.account_email_title)

        mBinding?.let { binding ->
            binding.textAccountTip.text =
                getString(R.string.account_register_verify_code_send_over, typeStr, mAccount)
            //添加验证码输入
            val codeView = context?.let { CodeView(it, null, 0) }
            val viewParams = LinearLayoutCompat.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            codeView?.layoutParams = viewParams
            binding.llEditCode.addView(codeView)
            // The keyboard is requested 300 ms after the CodeView is added to the layout.
            codeView?.postDelayed({ codeView.showSoftInput() }, 300)
            codeView?.setOnCompleteListener(object : CodeView.Listener {
                override fun onComplete(content: String?) {
                    //输入完成回调
                    PhoneUtil.hideSoftInput(requireActivity())
                    (activity as ContactEditActivity).doCheckCode(
                        isPhone = (activity as ContactEditActivity).bindType == 0,
                        mAccount = mAccount, verifyCode = content!!, isBind = isBind,
                        countryCode = SPUtil.get().loginCountryCode,
                        phoneCode = SPUtil.get().loginPhoneCode
                    )
                }
            })
        }
    }

    /**
     * Restarts the 60-second countdown on the get-code button; mBinding must be non-null here, or
     * the !! throws.
     */
    fun setCodeButtonStatus() {
        showCodeButtonStatus(60, mBinding!!.btnCodeGet)
    }

    private fun setPageViewAction() {
        mBinding?.let { binding ->
            //页面事件回调
            setOnClick(binding.pageTitle.btnBack, binding.btnCodeFailed, binding.btnCodeGet) {
                when (it) {
                    binding.btnCodeFailed -> {
                        // The help screen receives phone_flag taken from isPhone.
                        val bundle = Bundle().apply { putBoolean("phone_flag", isPhone) }
                        toNextActivity(CodeReceiverHelpActivity::class.java, bundle)
                    }

                    // The resend request passes 1 when binding and 0 otherwise, with the same
                    // account shown in the tip.
                    binding.btnCodeGet -> {
                        //重新获取验证码
                        (activity as ContactEditActivity).getVerifyCode(
                            if (isBind) 1 else 0, mAccount,
                            (activity as ContactEditActivity).bindType == 0
                        )
                    }

                    binding.pageTitle.btnBack -> {
                        (activity as ContactEditActivity).onBackPressed()
                    }
                }
            }
        }
    }


    /**
     * 验证码多久重新获取文字
     */
    private fun showCodeButtonStatus(maxTime: Int, button: Button) {
        // Cancelling first keeps two countdowns from writing to the same button text.
        mCountDown?.cancel()
        button.isEnabled = false
        mCountDown = countDown(
            duration = maxTime,
            scope = requireActivity().lifecycleScope,
            onTick = { button.text =
                getString(R.string.account_register_verify_code_time_count, it) },
            onFinish = {
                button.isEnabled = true
                button.text = getString(R.string.account_register_verify_code_get_title)
            }
        )
    }

    override fun onPause() {
        super.onPause()
        mBinding?.apply {
            // Each onResume adds a new CodeView, so clearing the container here stops them from
            // piling up across pause and resume cycles.
            llEditCode?.run {
                removeAllViews()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCountDown?.cancel()
    }
}
