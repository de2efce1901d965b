/*
 * Inflates its layout as children of this frame and drives the viewLottie animation:
 * onRefreshStart plays it while a refresh runs and onRefreshFinish cancels it; a start without a
 * matching finish leaves it playing.
 */
package com.obrelor.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.obrelor.base.databinding.WidgetRefreshHeaderViewBinding

/**
 * Pull-to-refresh header of PageRefreshLayout: its animation plays while the page refreshes.
 */
class RefreshHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val mBinding = WidgetRefreshHeaderViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun onRefreshStart() {
        mBinding.viewLottie.playAnimation()
    }

    fun onRefreshFinish() {
        mBinding.viewLottie.cancelAnimation()
    }
}
