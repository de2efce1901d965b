/*
 * Explains a failed PPPoE connection attempt: the status_code extra decides which error title and
 * explanation are shown, and the suggest extra is carried forward. Retry and the title back button
 * both just leave the screen. A clickable skip text opens a confirmation dialog, and the dialog's
 * action opens GuideWiFiActivity with suggest passed on.
 */
package com.obrelor.wizard

import android.os.Bundle
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.SpannableText
import com.obrelor.wizard.databinding.ActivityGuideTroubleBinding
import com.obrelor.wizard.wifisetting.GuideWiFiActivity
import com.obrelor.resource.R as RR

class GuideTroubleActivity : BaseActivity<ActivityGuideTroubleBinding>() {

    private var mStatusCode = 0
    /**
     * Stays -1 only when there are no extras at all; with extras but no "suggest" key,
     * Bundle.getInt returns 0.
     */
    private var mSuggest = -1

    override fun initValues(savedInstanceState: Bundle?) {
        intent.extras?.let { bundle ->
            mSuggest = bundle.getInt("suggest")
            mStatusCode = bundle.getInt("status_code")
        }
        mBinding.pageTitle.textTitle.text = getString(RR.string.internet_pppoe_fail)
        // Codes 2, 7 or 8, and 9 map to the WAN, password and service messages; any other value,
        // including 0 when the extra is missing, falls through to the generic connect message.
        when (mStatusCode) {
            2 -> {
                mBinding.textError.text = getString(RR.string.internet_pppoe_fail_wan_tip)
                mBinding.textErrorContent.text = getString(RR.string.internet_pppoe_fail_wan)
            }
            7,8 -> {
                mBinding.textError.text = getString(RR.string.internet_pppoe_fail_pwd_tip)
                mBinding.textErrorContent.text = getString(RR.string.internet_pppoe_fail_pwd)
            }
            9 -> {
                mBinding.textError.text = getString(RR.string.internet_pppoe_fail_service_tip)
                mBinding.textErrorContent.text = getString(RR.string.internet_pppoe_fail_service)
            }
            else -> {
                mBinding.textError.text = getString(RR.string.internet_pppoe_wan_error)
                // Only this branch fills textErrorReason; the other branches leave it as the
                // layout set it.
                mBinding.textErrorReason.text = getString(RR.string.internet_pppoe_fail_connect)
                mBinding.textErrorContent.text = getString(RR.string.internet_pppoe_fail_connect_tip)
            }
        }
        setPageViewAction()
    }

    private fun setPageViewAction() {
        val textAction = SpannableText(this, false, RR.color.red_ff9b29)
            .setClickParam(
                getString(RR.string.internet_pppoe_fail_skip),
                getString(RR.string.internet_pppoe_fail_skip_tip)
            )
        textAction.setTextView(mBinding.textJump)
            .setClickListener(object  : SpannableText.ITextListener {
                // The cursor argument is ignored, so any click reported by the text listener opens
                // the dialog.
                override fun onClickText(cursor: Int) {
                    showJumPDialog()
                }
            })
        mBinding.apply {
            setOnClick(pageTitle.btnBack, btnRetry) {
                when (it.id) {
                    // Both views go through onBackPressed, so retrying means returning to the
                    // previous screen.
                    com.obrelor.base.R.id.btn_back, R.id.btn_retry -> {
                        onBackPressed()
                    }
                }
            }
        }
    }

    private fun showJumPDialog() {
        DialogUtil.buildNormalDialog(
            getString(RR.string.internet_pppoe_fail_atten),
            getString(RR.string.internet_pppoe_fail_atten_tip),
            getString(RR.string.common_cancel),
            getString(RR.string.internet_pppoe_fail_atten_skip),
            false, false, {
            // Only suggest is forwarded; the status code is not passed on.
            val bundle = Bundle().apply {
                putInt("suggest", mSuggest)
            }
            toNextActivity(GuideWiFiActivity::class.java, bundle)
        }).show()
    }

}
