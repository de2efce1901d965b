/*
 * Runs the cable-check step of repeater setup. Tapping connect shows a loading dialog and hands
 * getWanLine to timeFlow with 1500 on the lifecycle scope. The view model's mWanLine result drives
 * navigation. The is_expander extra picks the next screen: RepeatConfigActivity, or
 * GuideWiFiActivity with is_expander set to true. A clickable skip text takes the same route
 * without the check, and both routes pass RepeatModeConfig(1, null).
 */
package com.obrelor.wizard.expander

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.utils.SpannableText
import com.obrelor.wizard.R
import com.obrelor.wizard.databinding.ActivityLineBlockBinding
import com.obrelor.wizard.expander.config.RepeatConfigActivity
import com.obrelor.wizard.wifisetting.GuideWiFiActivity
import com.obrelor.resource.R as RR

class LineBlockActivity : BaseVMActivity<ActivityLineBlockBinding, LineBlockViewModel>() {

    /**
     * Stays false when the intent has no extras or no is_expander key.
     */
    private var isExpander: Boolean = false
    override fun viewModelClass(): Class<LineBlockViewModel> {
        return LineBlockViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.apply {
            textTitle.text = getString(RR.string.add_device_repeater_model_cable)
        }
        intent.extras.let {
            if (it != null){
                isExpander = it.getBoolean("is_expander", false)
            }
        }
        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {
        mViewModel.mWanLine.observe(this) {
            // The dialog is hidden on every result, so a false result ends the loading state but
            // stays on this screen.
            hideDialog()
            if (it){
                if (isExpander){
                    val bundle = Bundle()
                    bundle.putSerializable("repeat_config",
                        RepeatModeConfig(1, null))
                    toNextActivity(RepeatConfigActivity::class.java, bundle)
                }else {
                    // When this screen was not opened as an expander, it passes is_expander true
                    // on to the Wi-Fi guide.
                    val bundle = Bundle()
                    bundle.putBoolean("is_expander", true)
                    bundle.putSerializable("repeat_config",
                        RepeatModeConfig(1, null))
                    toNextActivity(GuideWiFiActivity::class.java, bundle)
                }
            }
        }
    }


    private fun setPageViewAction() {
        SpannableText(mContext = this, mColor = RR.color.red_ff6905)
            .setClickParam(getString(RR.string.add_repeater_cable_check_skip_long),
                getString(RR.string.add_repeater_cable_check_skip_short))
            .setTextView(mBinding.textContinue)
            .setClickListener(object : SpannableText.ITextListener{
                // The position is ignored, so any click on the span navigates exactly like a
                // successful cable check.
                override fun onClickText(position: Int) {
                    if (isExpander){
                        val bundle = Bundle()
                        bundle.putSerializable("repeat_config",
                            RepeatModeConfig(1, null))
                        toNextActivity(RepeatConfigActivity::class.java, bundle)
                    }else {
                        val bundle = Bundle()
                        bundle.putBoolean("is_expander", true)
                        bundle.putSerializable("repeat_config",
                            RepeatModeConfig(1, null))
                        toNextActivity(GuideWiFiActivity::class.java, bundle)
                    }
                }
            })
        setOnClick(mBinding.pageTitle.btnBack, mBinding.btnConnect){
            when(it.id){
                // The back button's id comes from the base module's R, while the connect button's
                // id comes from this module's R.
                com.obrelor.base.R.id.btn_back -> {
                    onBackPressed()
                }
                R.id.btn_connect -> {
                    showLoadingDialog()
                    // The loading dialog shown before this call is dismissed by the mWanLine
                    // observer.
                    lifecycleScope.timeFlow(1500) { mViewModel.getWanLine() }
                }
            }
        }
    }

}
