/*
 * Shows help for a verification code that never arrived, picking phone or email wording from the
 * "phone_flag" extra and rendering a clickable help paragraph in the accent colour, while the
 * title bar's back button closes the page.
 */
package com.obrelor.base.common

import android.os.Bundle
import com.obrelor.base.R
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.databinding.ActivityCodeReceiverHelpBinding
import com.obrelor.base.utils.SpannableText
import com.obrelor.resource.R as RR

/**
 * 验证码收不到帮助页
 */
class CodeReceiverHelpActivity : BaseActivity<ActivityCodeReceiverHelpBinding>() {
    private var isPhone = true
    /**
     * The three constants are passed together to setClickParam below as the contact values of the
     * help text; the first and third hold the same value.
     */
    companion object {
        const val supportEmailAddress = "support@mail.example"
        const val mPhoneCode = "4000000000"
        const val mEmailAddress = "support@mail.example"
    }
    override fun initValues(savedInstanceState: Bundle?) {
        // Both a missing extras bundle and a missing key fall back to the phone wording.
        isPhone = intent.extras?.getBoolean("phone_flag", true) ?: true
        mBinding.pageTitle.textTitle.setText(RR.string.account_register_verify_code_not_receive)
        mBinding.textCodeCheck.setText(
            if (isPhone)
                RR.string.account_register_verify_code_tips_phone_detail
            else
                RR.string.account_register_verify_code_tips_email_detail
        )
        // setClickParam receives the help string first, then the phone constant and the two email
        // constants, in that order.
        SpannableText(this, false, RR.color.red_ff6905)
            .setClickParam(
                getString(RR.string.account_register_verify_code_help),
                mPhoneCode, mEmailAddress, supportEmailAddress
            )
            .setTextView(mBinding.textCodeHelp)

        setOnClick(mBinding.pageTitle.btnBack) {
            if (it.id == R.id.btn_back)
                onBackPressed()
        }
    }
}
