/*
 * Wraps a dialog showing a Lottie animation and an optional message, with timers run on the
 * activity's lifecycleScope. showLoading waits 800 ms and shows only if hideDialog has not been
 * called meanwhile, so fast operations never flash the dialog. showLoadingWithDismiss shows it at
 * once. Both arm a hide timer, 10 seconds by default, that closes the dialog if nobody else does.
 * hideDialog cancels both timers, and recycleDialog drops the dialog.
 */
package com.obrelor.base.widget

import android.graphics.Color
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.obrelor.base.R
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import kotlinx.coroutines.Job

class LoadingDialog(activity: ComponentActivity) {
    private var mLoadingDialog: CustomDialog? = null

    private var mRootActivity: ComponentActivity? = null

    private var mLottie: LottieAnimationView? = null

    private var mHideTimer: Job? = null

    /**
     * Default auto-hide delay, in milliseconds.
     */
    private val mShortTime = 10000L

    private var mShowText: AppCompatTextView? = null

    //延迟弹出的定时器
    private var mShowTimer: Job? = null

    /**
     * Cleared by hideDialog, so a delayed show that has already fired still backs out.
     */
    private var isShowDialog = false

    init {
        mRootActivity = activity
        createLoadingDialog()
    }

    private fun createLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = CustomDialog.build().setCancelable(false).setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(Color.argb(66, 0, 0, 0)).setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_loading_layout) {
                    override fun onBind(dialog: CustomDialog?, view: View) {
                        mLottie = view.findViewById(R.id.view_lottie)
                        mShowText = view.findViewById(R.id.text_show)
                    }
                })
        }
    }

    /**
     * 延迟显示小菊花
     * @param cancelable  是否可手动取消弹出框
     * @param msg         提示语句
     */
    fun showLoading(
        cancelable: Boolean = false,
        msg: String = ""
    ) {
        isShowDialog = true
        mShowTimer = mRootActivity!!.lifecycleScope.timeFlow(800) {
            if (mRootActivity!!.isFinishing) return@timeFlow
            // Skips when the dialog is already showing, when it is null after recycleDialog, or
            // when hideDialog ran during the delay.
            if (mLoadingDialog?.isShow != false || !isShowDialog) return@timeFlow

            mLoadingDialog?.setCancelable(cancelable)
            mLoadingDialog?.show()
            mLottie?.playAnimation()
            mShowText?.apply {
                text = msg
                visible(msg.isNotBlank())
            }
            delayDismiss()
        }
    }

    /**
     * 短时间显示小菊花
     * @param cancelable  是否可手动取消弹出框
     * @param msg         提示语句
     * @param time        小菊花的显示时长
     */
    fun showLoadingWithDismiss(
        cancelable: Boolean = false,
        msg: String = "", time: Long = mShortTime
    ) {

        mLoadingDialog?.setCancelable(cancelable)
        mLoadingDialog?.show()
        mLottie?.playAnimation()
        mShowText?.apply {
            text = msg
            visible(msg.isNotBlank())
        }
        delayDismiss(time)
    }

    /**
     * 延迟time毫秒后收起dialog
     */
    private fun delayDismiss(time: Long = mShortTime) {
        // Cancels any earlier hide timer so only the latest deadline applies.
        mHideTimer?.cancel()
        mHideTimer = mRootActivity!!.lifecycleScope.timeFlow(time) {
            if (!mRootActivity!!.isFinishing) {
                hideDialog()
            }
        }
    }

    fun hideDialog() {
        isShowDialog = false
        mShowTimer?.cancel()
        mHideTimer?.cancel()
        mLottie?.pauseAnimation()
        mShowText?.apply {
            text = ""
            visible(false)
        }
        mLoadingDialog?.dismiss()
    }

    /**
     * After this the dialog reference stays null, since only init creates it. Later show calls
     * then reach no dialog through the null-safe calls.
     */
    fun recycleDialog() {
        mHideTimer?.cancel()
        if (mLoadingDialog != null) {
            if (mLoadingDialog!!.isShow) {
                mLoadingDialog?.dismiss()
                mLottie?.clearAnimation()
            }
            mLoadingDialog = null
        }
    }
}
