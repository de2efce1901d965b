/*
 * Runs the verification-code step of password reset inside a host ResetPasswdActivity, which
 * supplies the bound phone and email, the verification type and the send and check calls. lazyInit
 * starts the first countdown on the get-code button, copies the bound account values from the host
 * and wires the clicks. Each onResume picks the account, writes the tip text and adds a fresh
 * CodeView whose completed input goes to the host's doCheckCode. onPause clears that container,
 * and onDestroy cancels the most recent countdown job.
 */
package com.obrelor.home.resetpwd

import android.os.Bundle
import android.view.ViewGroup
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
import com.obrelor.home.databinding.FragmentVerifyCodeStepBinding
import com.obrelor.resource.R
import kotlinx.coroutines.Job

class VerifyCodeStepFragment : BaseFragment<FragmentVerifyCodeStepBinding>() {

    /**
     * Read from the arguments' verify_type in onCreate, then overwritten in every onResume by the
     * host's value; 0 selects the bound phone and any other value selects the bound email.
     */
    var mVerifyType: Int = 0 //0,手机号验证码方式，1，邮箱验证方式
    private var mBindPhone = ""
    private var mBindEmail = ""
    var mAccount = ""

    /**
     * Set by RegexUtil.isPhoneNum on the chosen account, not by mVerifyType; it picks the tip
     * title and is sent as phone_flag to the help screen.
     */
    var isPhone = true
    /**
     * Only the latest countdown job is kept, and onDestroy cancels it.
     */
    private var mCountDown: Job? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            mVerifyType = getInt("verify_type")
        }
    }

    override fun lazyInit() {
        //初始化页面
        mBinding?.apply {
            llIndicator.visible(false)
            showCodeButtonStatus(60, btnCodeGet)
        }
        // The host must be a ResetPasswdActivity; otherwise this cast throws, as do the same casts
        // in onResume and the click handlers.
        mBindPhone = (activity as ResetPasswdActivity).bindPhone
        mBindEmail = (activity as ResetPasswdActivity).bindEmail
        setPageViewAction()
    }

    override fun onResume() {
        super.onResume()
        //重新获取验证方式
        mVerifyType = (activity as ResetPasswdActivity).mVerifyType
        mAccount = if (mVerifyType == 0) mBindPhone else mBindEmail
        isPhone = RegexUtil.isPhoneNum(mAccount)
        val accountTip =
            getString(if (isPhone) R.string.account_phone_title else R.string.account_email_title)
        mBinding?.apply {
            textAccountTip.text =
                getString(R.string.account_register_verify_code_send_over, accountTip, mAccount)
            // A new CodeView is built on each resume, and onPause removes every child of
            // llEditCode, so the container holds one code input at a time.
            val mCodeViewCompatible = context?.let { CodeView(it, null, 0) }
            val layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mCodeViewCompatible?.layoutParams = layoutParams
            llEditCode.addView(mCodeViewCompatible)
            // The keyboard is opened 300 ms after the view is added, not at once.
            mCodeViewCompatible?.postDelayed({
                mCodeViewCompatible.showSoftInput()
            }, 300)
            mCodeViewCompatible?.setOnCompleteListener(object : CodeView.Listener {
                // The code goes to the host with true for phone verification only when mVerifyType
                // is 0, and the same account is shown in the tip.
                override fun onComplete(content: String?) {
                    PhoneUtil.hideSoftInput(requireActivity())
                    (activity as ResetPasswdActivity).doCheckCode(
                        mVerifyType == 0,
                        mAccount,
                        content!!
                    )
                }
            })
        }
    }


    /**
     * Restarts the 60-tick countdown on the get-code button from outside; it needs a non-null
     * binding.
     */
    fun setCodeButtonStatus() {
        showCodeButtonStatus(60, mBinding!!.btnCodeGet)
    }

    private fun setPageViewAction() {
        mBinding?.apply {
            setOnClick(pageTitle.btnBack, btnCodeFailed, btnCodeGet) {
                when (it) {
                    btnCodeFailed-> {
                        //收不到验证码？
                        val bundle = Bundle()
                        bundle.putBoolean("phone_flag", isPhone)
                        toNextActivity(CodeReceiverHelpActivity::class.java, bundle)
                    }
                    // Resending passes the same account and type used for checking; no countdown
                    // is restarted here.
                    btnCodeGet -> {
                        //重新发送验证码
                        (activity as ResetPasswdActivity).getVerifyCode(mAccount, mVerifyType == 0)
                    }
                    pageTitle.btnBack -> {
                        (activity as ResetPasswdActivity).onBackPressed()
                    }
                }
            }
        }
    }

    /**
     * Disables the button and runs countDown from maxTime in the activity's lifecycleScope. Each
     * tick writes leftTime into the label, and on finish the button is enabled again with the
     * get-code title. With 60, the button stays disabled until the ticks run out.
     */
    fun showCodeButtonStatus(maxTime: Int, button: Button) {
        button.setEnabled(false)
        mCountDown = countDown(
            maxTime, requireActivity().lifecycleScope,
            onTick = { leftTime ->
                button.text = getString(R.string.account_register_verify_code_time_count, leftTime)
            },
            onFinish = {
                button.setEnabled(true)
                button.text = getString(R.string.account_register_verify_code_get_title)
            }
        )
    }

    override fun onPause() {
        super.onPause()
        mBinding?.llEditCode?.removeAllViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCountDown?.cancel()
    }
}
