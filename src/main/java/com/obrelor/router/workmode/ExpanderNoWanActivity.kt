/*
 * Shows a notice that the WAN port has no cable while a router is being switched to extender mode,
 * and lets the user either recheck the cable or skip the check. Both paths end in
 * ExpanderConfigViewModel.setWorkMode with mode 1. The recheck path calls getWanType through
 * timeFlow and sets the mode only when mWanLine emits true. After mModeSet emits, a reboot wait
 * dialog appears, and a successful reboot routes to the main home screen.
 */
package com.obrelor.router.workmode

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.timeFlow
import com.obrelor.base.bean.router.mqtt.RepeatModeConfig
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.SpannableText
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivityExpanderNoWanBinding
import com.obrelor.router.workmode.expander.ExpanderConfigViewModel
import com.obrelor.resource.R as RR

/**
 * 扩展器模式：WAN口无网线连接提示页面
 */
class ExpanderNoWanActivity : BaseVMActivity<ActivityExpanderNoWanBinding,ExpanderConfigViewModel>() {

    private var isExpander = false

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = getString(RR.string.add_device_repeater_model_cable)

        intent.extras?.run {
            isExpander = getBoolean("device_type", false)
        }

        setPageViewAction()

        setDataObserve()
    }

    private fun setDataObserve() {
        // This hides the loading dialog from the connect button on every result. A false value
        // leaves the page open so the user can plug in the cable and retry.
        mViewModel.mWanLine.observe(this){
            hideDialog()
            if(it){
                //开启扩展器模式
                mViewModel.setWorkMode(RepeatModeConfig(mode = 1,
                    wifi_info = null))
            }
        }

        // This fires for both the skip link and the cable-found path. The emitted value is
        // ignored, and the reboot wait always follows.
        mViewModel.mModeSet.observe(this){
            hideDialog()
            //等待重启完成
            showRebootDialog()
        }

    }

    private fun setPageViewAction() {
        SpannableText(mContext = this, mColor = RR.color.red_ff6905).
                setClickParam(getString(RR.string.add_repeater_cable_check_skip_long),
                    getString(RR.string.add_repeater_cable_check_skip_short))
            .setTextView(mBinding.textContinue)
            .setClickListener(object : SpannableText.ITextListener {
                // The tapped position is ignored. Any click on the highlighted text skips the
                // cable check and saves mode 1 directly.
                override fun onClickText(position: Int) {
                    val message =  getString(RR.string.common_saving_configs)
                    showMsgDialog(message)
                    //开启扩展器模式
                    mViewModel.setWorkMode(RepeatModeConfig(mode = 1,
                        wifi_info = null))
                }
            })

        setOnClick(mBinding.pageTitle.btnBack,
            mBinding.btnConnect
        ){
            when(it.id){
                com.obrelor.base.R.id.btn_back -> {
                    onBackPressed()
                }
                //验证Internet网络是否正常接入
                R.id.btn_connect -> {
                    // The loading dialog stays up until mWanLine emits a result.
                    showLoadingDialog()
                    timeFlow(lifecycleScope,1500) {
                        //检测网络类型
                        mViewModel.getWanType()
                    }
                }
            }
        }
    }

    /**
     * 重启等待弹框
     */
    private fun showRebootDialog() {
        // A failed reboot only closes the dialog, with no navigation.
        DialogUtil.showNormalRebootDialog{ _, isRebootSuccess ->
            if(isRebootSuccess){
                ARouter.getInstance().build("/home/module/main")
                    .navigation()
            }
        }.show()
    }

    override fun viewModelClass(): Class<ExpanderConfigViewModel> {
        return ExpanderConfigViewModel::class.java
    }

}
