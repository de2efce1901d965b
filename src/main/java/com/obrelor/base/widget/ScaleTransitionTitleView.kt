/*
 * Adds scaling to the indicator's colour-changing tab title. The enter and leave callbacks scale
 * it between minScale and 1 by the scroll fraction, and select and deselect set it to those end
 * values.
 */
package com.obrelor.base.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * A tab title that grows while its page comes in and shrinks back while it goes, besides changing colour.
 */
class ScaleTransitionTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
    private val minScale = 0.875f

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // The scale grows from minScale at 0 to full size at 1; at enterPercent 0.5 it is 0.875 +
        // 0.125 × 0.5 = 0.9375.
        scale(minScale + (1f - minScale) * enterPercent)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        scale(1f + (minScale - 1f) * leavePercent)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        scale(1f)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        scale(minScale)
    }

    private fun scale(value: Float) {
        scaleX = value
        scaleY = value
    }
}
