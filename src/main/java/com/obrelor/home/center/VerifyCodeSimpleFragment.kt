/*
 * Shows the code entry page, with the account and a resend button that counts down. The countdown
 * starts when lazyInit first runs, and again after each successful resend. On each resume it reads
 * the account from the host VerifyCodeActivity and picks the phone or email label with RegexUtil.
 * It then adds a new CodeView to llEditCode, and onPause removes it again. A finished code is
 * handed to the activity's cancellation check. A resend tap sets isResetGetCode and asks the
 * activity for a new code, and the activity then calls setCodeButtonStatus to restart the
 * countdown. The running countdown job is cancelled in onDestroy.
 */
package com.obrelor.home.center

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.countDown
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.common.CodeReceiverHelpActivity
import com.obrelor.base.databinding.FragmentVerifyCodeBinding
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.widget.CodeView
import kotlinx.coroutines.Job

/**
 * 验证码简单支持类
 */
class VerifyCodeSimpleFragment : BaseFragment<FragmentVerifyCodeBinding>() {
    // 是否重新获取验证码
    var isResetGetCode = false

    // 倒计时
    private var mCountDown: Job? = null

    // 发送账号信息
    private var mAccount = ""

    // 是否是手机号
    var isPhone = true

    override fun lazyInit() {
        mBinding?.let {
            it.llIndicator.visible(false)
            it.pageTitle.textHeader.setText(getString(com.obrelor.resource.R.string.account_register_verify_code_input_title))
            // The button is disabled at once for 60 counts, on the assumption that a code was sent
            // before this page opened.
            showCodeButtonStatus(60, it.btnCodeGet)
        }
        setPageViewAction()
    }

    override fun onResume() {
        super.onResume()

        // This throws a ClassCastException if the fragment is hosted by any other activity.
        val verifyCodeActivity = activity as VerifyCodeActivity
        mAccount = verifyCodeActivity.account
        isPhone = RegexUtil.isPhoneNum(mAccount)
        val account = getString(if (isPhone) com.obrelor.resource.R.string.account_phone_title else com.obrelor.resource.R.string.account_email_title)
        mBinding?.let {
            it.textAccountTip.text = getString(com.obrelor.resource.R.string.account_register_verify_code_send_over, account,
                mAccount)
            // 验证码显示
            val codeView = context?.let { context -> CodeView(context, null, 0) }
            val params = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT)
            codeView?.layoutParams = params
            // A new CodeView is added on each resume, and onPause clears llEditCode so they don't
            // pile up.
            it.llEditCode.addView(codeView)
            // Posted 300 ms later, so the keyboard request runs after the view has been added.
            codeView?.postDelayed({ codeView.showSoftInput() }, 300)
            codeView?.setOnCompleteListener(object : CodeView.Listener {
                override fun onComplete(content: String?) {
                    PhoneUtil.hideSoftInput(requireActivity())
                    // For any other entry type, a finished code is ignored.
                    if(((activity as VerifyCodeActivity).entryType ==
                                VerifyCodeActivity.ENTRY_TYPE_CANCEL_ACCOUNT)) {
                        // 检测注销账号验证码
                        (activity as VerifyCodeActivity).doCheckCancelAccountVerifyCode(content!!)
                    }
                }
            })
        }
    }

    /**
     * 设置按钮状态
     */
    fun setCodeButtonStatus() {
        // The flag is only set by a resend tap, and clearing it here means the next success needs
        // a new tap to restart the countdown.
        if (isResetGetCode) {
            showCodeButtonStatus(60, mBinding!!.btnCodeGet)
            isResetGetCode = false
        }
    }

    /**
     * 页面事件处理
     */
    private fun setPageViewAction() {
        mBinding?.let {
            arrayOf<View>(
                it.pageTitle.btnRegisterBack,
                it.btnCodeFailed,
                it.btnCodeGet
            ).setOnClick { view ->
                when (view) {
                    it.btnCodeFailed -> {
                        val bundle = Bundle()
                        // Tells the help screen whether the account is a phone number.
                        bundle.putBoolean("phone_flag", isPhone)
                        toNextActivity(CodeReceiverHelpActivity::class.java, bundle)
                    }
                    it.btnCodeGet -> {
                        // 重新获取验证码
                        isResetGetCode = true
                        (activity as VerifyCodeActivity).getVerifyCode()
                    }
                    it.pageTitle.btnRegisterBack -> {
                        // 返回
                        (activity as VerifyCodeActivity).onBackPressed()
                    }
                }
            }
        }
    }

    /**
     * 启动倒计时
     * @param maxTime 总时长
     * @param button 按钮
     */
    private fun showCodeButtonStatus(maxTime: Int, button: Button) {
        button.isEnabled = false
        // The job runs in the activity's lifecycleScope, not the fragment's. onTick shows the
        // remaining count, and onFinish enables the button and restores its title.
        mCountDown = countDown(maxTime, requireActivity().lifecycleScope,
            onTick = { count -> button.text = getString(com.obrelor.resource.R.string.account_register_verify_code_time_count, count) },
            onFinish = {
                button.isEnabled = true
                button.text = getString(com.obrelor.resource.R.string.account_register_verify_code_get_title)
            })
    }

    override fun onPause() {
        super.onPause()
        mBinding?.let {
            it.llEditCode.removeAllViews()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Needed because the activity scope would otherwise keep ticking against this fragment's
        // button.
        mCountDown?.cancel()
    }
}
