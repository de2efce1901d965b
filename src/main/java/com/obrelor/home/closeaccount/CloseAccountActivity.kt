/*
 * Shows the close-account guide page and keeps its next button locked behind a short countdown. It
 * then forwards the verification details it was started with to CloseVerifyActivity. initValues
 * reads the intent extras into the three fields before it starts the countdown and wires the
 * clicks. The click handler reads those same fields back when it builds the next bundle.
 */
package com.obrelor.home.closeaccount

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.countDown
import com.obrelor.base.base.setOnClick
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityCloseAccountBinding
import com.obrelor.resource.R as RR

/**
 * description：注销账户引导页
 */
class CloseAccountActivity : BaseVMActivity<ActivityCloseAccountBinding,CloseVerifyViewModel>() {

    /**
     * Keeps 2 only when the activity has no extras at all; if extras exist without "bind_type",
     * Bundle.getInt returns 0 instead.
     */
    var mVerifyType = 2
    var mBindPhone = ""
    var mBindEmail = ""

    override fun viewModelClass(): Class<CloseVerifyViewModel> {
        return CloseVerifyViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.setText(RR.string.personal_center_close_account)
        val bindBundle = intent.extras
        if (bindBundle != null) {
            mVerifyType = bindBundle.getInt("bind_type")
            // A missing key or a null value leaves the empty string, so the forwarded bundle
            // always carries both string keys.
            mBindPhone = bindBundle.getString("account_phone", "")
            mBindEmail = bindBundle.getString("account_email", "")
        }
        // The countdown runs in lifecycleScope, so it stops when this activity's lifecycle is
        // destroyed.
        showDelay(mBinding.btnNext)
        setPageViewAction()
    }

    //页面事件
    private fun setPageViewAction() {
        setOnClick(mBinding.pageTitle.btnBack,mBinding.btnNext){
            when(it){
                mBinding.pageTitle.btnBack -> {
                    //返回
                    onBackPressed()
                }
                mBinding.btnNext -> {
                    // The network is checked only when the button is pressed; offline taps show a
                    // warning and stay on this page.
                    if (NetworkUtil.isNetWorkIsConnected()) {
                        val mBundle = Bundle()
                        mBundle.putInt("bind_type", mVerifyType)
                        mBundle.putString("account_phone", mBindPhone)
                        mBundle.putString("account_email", mBindEmail)
                        toNextActivity(CloseVerifyActivity::class.java, mBundle)
                    } else {
                        TToast.showToastWarning(RR.string.common_network_disable)
                    }
                }
            }
        }
    }

    private fun showDelay(btn: AppCompatButton){
        // Each tick shows its value in full-width parentheses after the prompt text; the final
        // block enables the button and restores the plain text.
        countDown(10, lifecycleScope, onTick = { coutDown ->
            val delayText = getString(RR.string.close_account_ask_close)
            btn.text = "$delayText（" + coutDown + "）"
        }) {
            btn.isEnabled = true
            btn.text = getString(RR.string.close_account_ask_close)
        }
    }
}
