/*
 * Code-entry page that only works inside VerifyCodeActivity, because it casts its host to that
 * class. lazyInit starts a 60-second countdown on the resend button and wires the clicks. Each
 * onResume reads the account from the activity, sets the tip text and adds a new CodeView. onPause
 * removes it again, so views don't pile up. A finished code goes to the activity's doCodeLogin.
 * Tapping resend starts an account check, and the activity later calls setCodeButtonStatus once
 * the code is sent.
 */
package com.obrelor.login.login

import android.os.Bundle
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
import com.obrelor.base.widget.CodeView
import com.obrelor.login.databinding.FragmentVerifyCodeBinding
import com.obrelor.resource.R
import kotlinx.coroutines.Job

/**
 *
 * 验证码输入
 *
 */
class VerifyCodeSimpleFragment : BaseFragment<FragmentVerifyCodeBinding>() {

    private var isPhone: Boolean = true
    /**
     * Set by a resend tap and cleared in setCodeButtonStatus. Only sends that follow a resend tap
     * restart the countdown.
     */
    private var isResetGetCode: Boolean = false
    private var mAccount: String = ""
    private var mCountDown: Job? = null

    override fun lazyInit() {
        if (null != mBinding) {
            mBinding?.let {
                it.llIndicator.visible(false)
                it.pageTitle.textHeader.text =
                    getString(R.string.account_register_verify_code_input_title)

                val activity = activity as VerifyCodeActivity
                // The countdown starts on first lazy init, so the resend button stays disabled for
                // 60 ticks after the page opens.
                showCodeButtonStatus(60, it.btnCodeGet)
            }
        }
        setPageViewAction()
    }

    override fun onResume() {
        super.onResume()
        //从Activity中获取用户账号
        (activity as VerifyCodeActivity).let {
            mAccount = it.getAccount()
            // The regex check picks the phone or email title for the tip text. The same result is
            // passed to the help page as phone_flag.
            isPhone = RegexUtil.isPhoneNum(mAccount)
            val title = getString(if (isPhone) R.string.account_phone_title else R.string.account_email_title)
            mBinding?.let { binding ->
                binding.textAccountTip.text =
                    getString(R.string.account_register_verify_code_send_over, title, mAccount)
                val code = context?.let { ctx ->
                    CodeView(ctx, null, 0)
                }

                val params =
                    LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT
                    )
                code?.layoutParams = params
                binding.llEditCode.addView(code)
                // The keyboard is requested 300 ms later, after the new view has been added to the
                // layout.
                code?.postDelayed({ code.showSoftInput() }, 300)

                code?.setOnCompleteListener(object : CodeView.Listener {
                    override fun onComplete(content: String?) {
                        // The keyboard is hidden before the full code is handed to the activity
                        // for login or checking.
                        PhoneUtil.hideSoftInput(requireActivity())
                        (activity as VerifyCodeActivity).doCodeLogin(content!!)
                    }
                })
            }
        }
    }

    fun setCodeButtonStatus() {
        if (isResetGetCode) {
            // The timer restarts only after a resend tap. For example, tap resend, the send
            // succeeds, and the button shows a fresh 60-tick count.
            showCodeButtonStatus(60, mBinding!!.btnCodeGet)
            isResetGetCode = false
        }
    }

    private fun setPageViewAction() {
        mBinding?.let {
            setOnClick(it.pageTitle.btnRegisterBack, it.btnCodeFailed, it.btnCodeGet) { v ->
                when (v) {
                    it.btnCodeFailed -> {
                        val bundle = Bundle()
                        bundle.putBoolean("phone_flag", isPhone)
                        toNextActivity(
                            CodeReceiverHelpActivity::class.java,
                            bundle
                        )
                    }
                    it.btnCodeGet -> {
                        // The flag is set before the account check, since the send result that
                        // calls setCodeButtonStatus arrives afterwards.
                        isResetGetCode = true
                        (activity as VerifyCodeActivity).doAccountCheck(
                            mAccount,
                            (activity as VerifyCodeActivity).countryCode
                        )
                    }
                    it.pageTitle.btnRegisterBack -> {
                        (activity as VerifyCodeActivity).onBackPressed()
                    }
                }
            }
        }
    }

    /**
     * Disables the button and runs countDown in the activity's lifecycleScope. Each tick writes
     * the remaining count into the button text. When it finishes, the button is re-enabled and its
     * text restored. The job is kept so onDestroy can cancel it.
     */
    private fun showCodeButtonStatus(maxTime: Int, button: Button) {
        button.isEnabled = false
        mCountDown = countDown(maxTime, requireActivity().lifecycleScope, onTick = {
            button.text = getString(R.string.account_register_verify_code_time_count, it)
        }, onFinish = {
            button.isEnabled = true
            button.text = getString(R.string.account_register_verify_code_get_title)
        })
    }

    override fun onPause() {
        super.onPause()
        mBinding?.let {
            // Removing the CodeView here means the next onResume adds exactly one input view.
            it.llEditCode?.removeAllViews()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown runs in the activity's scope, not the fragment's, so it is cancelled here
        // to stop ticks that would touch this fragment's button.
        mCountDown?.cancel()
    }
}
