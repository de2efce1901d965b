/*
 * Shows the close-account freeze-period screen, which ends in a logout. One countdown unlocks the
 * acknowledge button after 5 ticks. A second countdown rewrites the remaining-time sentence on
 * every tick. Both pressing that button and the second countdown finishing call SPUtil logout and
 * open the "/login/module/main" route with CLEAR_TASK and NEW_TASK flags, which clears the current
 * task. The back key is swallowed, so leaving this screen is only possible through one of those
 * two paths.
 */
package com.obrelor.home.closeaccount

import android.content.Intent
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.countDown
import com.obrelor.base.base.setOnClick
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.SpannableText
import com.obrelor.home.R
import com.obrelor.home.databinding.ActivityCloseFreezeBinding
import com.obrelor.resource.R as RR
import android.os.Bundle

/**
 * description：注销账户冷冻期对话框
 */
class CloseFreezeActivity : BaseVMActivity<ActivityCloseFreezeBinding,CloseFreezeViewModel>() {

    /**
     * The freeze period in seconds: 7 × 24 × 60 × 60 = 604800.
     */
    val mFreezeTime = 7 * 24 * 60 * 60

    override fun viewModelClass(): Class<CloseFreezeViewModel> {
        return CloseFreezeViewModel::class.java
    }

    override fun initValues(savedInstanceState: Bundle?) {
        showDelay(mBinding.btnConfirm)
        showFreezeDelay()
        setPageViewAction()
    }

    //页面事件
    private fun setPageViewAction() {

        setOnClick(mBinding.btnConfirm){
            if (it.id == R.id.btn_confirm) {
                SPUtil.get().loginOut()
                ARouter.getInstance().build("/login/module/main").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            }
        }

    }

    private fun showDelay(btn: AppCompatButton){
        countDown(5, lifecycleScope, onTick = { coutDown ->
            val delayText = getString(RR.string.common_knowned)
            btn.text = "$delayText（" + coutDown + "）"
        }) {
            btn.isEnabled = true
            btn.text = getString(RR.string.common_knowned)
        }
    }

    private fun showFreezeDelay(){
        // Remaining time is derived from how many ticks have fired, not from the tick argument:
        // after 3 ticks it shows 604800 − 3 = 604797.
        var countTime = 0
        countDown(mFreezeTime, lifecycleScope, onTick = { coutDown ->
            countTime++
            val dataTime = mFreezeTime - countTime
            showFreezeContent(dataTime)
        }) {
            SPUtil.get().loginOut()
            ARouter.getInstance().build("/login/module/main").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
        }
    }

    /**
     * Splits a second count into units and drops leading zero units only. For 3725, day = 0, hour
     * = 1, minute = 2 and second = 5, so the hour branch gives "1h2m5s" using the unit strings.
     * For 86400 it gives "1 day 0 hour 0 minute 0 second".
     */
    internal fun showFreezeContent(time: Int) {
        var content = ""
        val tv = mBinding.textFreezeContent
        val count = time
        val day: Int = count / (24 * 3600)
        val hour: Int = count / 3600 % 24
        val minute: Int = count % 3600 / 60
        val second: Int = count % 60
        content = if (day > 0) {
            day.toString() + getString(RR.string.common_day) + hour + getString(RR.string.common_hour) + minute + getString(RR.string.common_minute) + second + getString(RR.string.common_second)
        } else if (hour > 0) {
            hour.toString() + getString(RR.string.common_hour) + minute + getString(RR.string.common_minute) + second + getString(RR.string.common_second)
        } else if (minute > 0) {
            minute.toString() + getString(RR.string.common_minute) + second + getString(RR.string.common_second)
        } else {
            second.toString() + getString(RR.string.common_second)
        }
        // The full sentence and the duration substring go to SpannableText, which is built with
        // the red color resource.
        val countSpan = SpannableText(this, mColor = RR.color.red_ff6905)
        val textFreezeContent = getString(RR.string.close_account_freeze_time_content,content)
        countSpan.setClickParam(textFreezeContent,content).setTextView(tv)
    }

    /**
     * The empty override leaves no back-key exit from this screen.
     */
    override fun onBackPressed() {

    }
}
