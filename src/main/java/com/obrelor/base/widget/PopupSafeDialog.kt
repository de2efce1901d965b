/*
 * Shows a loading popup pinned to the bottom of the screen with a Lottie animation. The layout is
 * set in init, and BasePopupWindow then hands the created view to onViewCreated. There the binding
 * is made, the window is configured, and listeners restart the animation on each show and cancel
 * it on dismiss.
 */
package com.obrelor.base.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import com.obrelor.base.R
import com.obrelor.base.databinding.PopSafeLoadingLayoutBinding
import razerdp.basepopup.BasePopupWindow

class PopupSafeDialog(mContext: Context) : BasePopupWindow(mContext) {

    init {
        setContentView(R.layout.pop_safe_loading_layout)
    }

    /**
     * Assigned in onViewCreated; reading it before the content view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: PopSafeLoadingLayoutBinding

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        mBinding = PopSafeLoadingLayoutBinding.bind(contentView)
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        setOutSideTouchable(true)
        setFitSize(true)
        setBackground(null)
        mBinding.viewLottie.playAnimation()
        setOnPopupWindowShowListener { mBinding.viewLottie.playAnimation() }
        setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                mBinding.viewLottie.cancelAnimation()
            }
        })
    }
}
