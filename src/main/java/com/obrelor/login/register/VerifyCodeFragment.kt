/*
 * Runs the verification-code step of registration or password recovery inside a
 * RegisterOrForgetActivity, which this fragment casts its host to and which holds the account, the
 * entry type and the network calls. Each time the fragment resumes, it builds a fresh CodeView,
 * and when a complete code is entered it passes the code to the activity's doCheckVerifyCode. The
 * "get code" button is blocked by one countdown Job kept in mCountDown. That Job is restarted on
 * init or through setCodeButtonStatus, and cancelled on back and in onDestroy.
 */
package com.obrelor.login.register

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.countDown
import com.obrelor.base.base.setOnClick
import com.obrelor.base.common.CodeReceiverHelpActivity
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.widget.CodeView
import com.obrelor.login.databinding.FragmentVerifyCodeBinding
import com.obrelor.resource.R
import kotlinx.coroutines.Job

class VerifyCodeFragment : BaseFragment<FragmentVerifyCodeBinding>() {

    /**
     * Only one countdown may run at a time, so every new one cancels the previous Job first.
     */
    private var mCountDown: Job? = null

    override fun lazyInit() {
        mBinding?.apply {
            // The countdown starts as soon as the page initialises, which disables the button for
            // 60 seconds.
            showCodeButtonStatus(60, btnCodeGet)// 初始化计时
            // 初始化标题
            pageTitle.textHeader.text =
                getString(R.string.account_register_verify_code_input_title)
        }
        setPageViewAction()
    }

    override fun onResume() {
        super.onResume()
        // The host must be a RegisterOrForgetActivity; any other activity makes this cast throw
        // ClassCastException.
        val isRegisterByPhone = (activity as RegisterOrForgetActivity).isRegisterByPhone
        val inputTextAccount = (activity as RegisterOrForgetActivity).account
        val tip =
            getString(if (isRegisterByPhone) R.string.account_phone_title else R.string.account_email_title)
        mBinding?.apply {
            textAccountTip.text =
                getString(
                    R.string.account_register_verify_code_send_over, tip, inputTextAccount
                )
            // 验证码框
            val mEdit = context?.let { CodeView(it, null, 0) }
            mEdit?.layoutParams =
                LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT
                )
            // A new CodeView is added on every resume, and onPause clears the container, so only
            // one is present at a time.
            llEditCode.addView(mEdit)

            // 键盘弹出
            mEdit?.postDelayed({
                mEdit.showSoftInput()
            }, 300)
            // listener
            mEdit?.setOnCompleteListener(object : CodeView.Listener {
                // Hides the keyboard, then hands the code to the activity; a null content makes
                // the !! throw.
                override fun onComplete(content: String?) {
                    // 键盘收起
                    PhoneUtil.hideSoftInput(requireActivity())
                    (activity as RegisterOrForgetActivity).doCheckVerifyCode(content!!)
                }
            })
        }
    }

    /**
     * Lets the host restart the 60-second lockout, for example after it has sent a new code.
     */
    fun setCodeButtonStatus() {
        mBinding?.let {
            showCodeButtonStatus(60, it.btnCodeGet)
        }
    }

    private fun setPageViewAction() {
        // 添加点击
        mBinding?.apply {
            setOnClick(pageTitle.btnRegisterBack, btnCodeFailed, btnCodeGet) {
                when (it) {
                    btnCodeFailed -> {
                        toNextActivity(CodeReceiverHelpActivity::class.java, Bundle().apply {
                            putBoolean("phone_flag", (activity as RegisterOrForgetActivity).isRegisterByPhone)
                        })
                    }
                    btnCodeGet -> {
                        val inputTextAccount =
                            (activity as RegisterOrForgetActivity).account
                        // For the third_bind_account entry type, a resend goes through
                        // doAccountCheck(true, account) instead of getVerifyCode with the selected
                        // country's phone and country codes.
                        if ((activity as RegisterOrForgetActivity).entryType == "third_bind_account") {
                            (activity as RegisterOrForgetActivity).doAccountCheck(
                                true,
                                inputTextAccount
                            )
                        } else {
                            (activity as RegisterOrForgetActivity).getVerifyCode(
                                inputTextAccount,
                                (activity as RegisterOrForgetActivity).getSelectCountryCode().phoneCode,
                                (activity as RegisterOrForgetActivity).getSelectCountryCode().countryCode
                            )
                        }
                    }
                    // Resets the button label and cancels the timer before leaving, so its
                    // onFinish cannot change the button later; then setClickBack runs before
                    // onBackPressed.
                    pageTitle.btnRegisterBack -> {
                        (activity as RegisterOrForgetActivity).apply {
                            btnCodeGet.setText(R.string.account_register_verify_code_get_title)
                            mCountDown?.cancel()
                            setClickBack()
                            onBackPressed()
                        }
                    }
                }
            }
        }
    }

    /**
     * With maxTime 60, the button is disabled, onTick sets the formatted remaining count on each
     * tick, and onFinish re-enables it and restores the "get code" label.
     */
    private fun showCodeButtonStatus(maxTime: Int, button: Button) {
        if (mCountDown != null) {
            mCountDown?.cancel()
        }
        button.isEnabled = false
        mCountDown = countDown(
            duration = maxTime,
            scope = requireActivity().lifecycleScope,
            onTick = {
                button.text = getString(R.string.account_register_verify_code_time_count, it)
            }, onFinish = {
                button.isEnabled = true
                button.text =
                    getString(R.string.account_register_verify_code_get_title)
            })
    }

    override fun onPause() {
        super.onPause()
        // Removes the CodeView added in onResume, so the next resume does not stack a second one.
        mBinding?.llEditCode?.removeAllViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The Job runs in the activity's lifecycleScope, so it would outlive this fragment unless
        // cancelled here.
        mCountDown?.cancel()
    }

}
