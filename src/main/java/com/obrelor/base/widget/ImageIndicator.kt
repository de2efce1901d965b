/*
 * Draws the indicator drawable under the tab strip and slides it between tab centres as the pager
 * scrolls. onPositionDataProvide stores the tab bounds, onPageScrolled updates center, and onDraw
 * places the drawable around it.
 */
package com.obrelor.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import com.obrelor.base.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * The mark under the selected tab title drawn as an image (the app's indicator drawable), sliding with the page.
 */
class ImageIndicator(context: Context) : View(context), IPagerIndicator {
    private val density = context.resources.displayMetrics.density
    /**
     * Null if the resource does not resolve; onDraw then draws nothing.
     */
    private val image: Drawable? = ContextCompat.getDrawable(context, R.drawable.shape_gradient_progress)
    private var positions: List<PositionData> = emptyList()
    /**
     * Horizontal centre of the drawable in view pixels; it is 0 until the first scroll.
     */
    private var center = 0f

    override fun onDraw(canvas: Canvas) {
        val halfWidth = (8 * density).toInt()
        // The bounds are 16 dp wide and 4 dp high against the bottom edge, truncated to whole
        // pixels.
        image?.setBounds((center - halfWidth).toInt(), height - (4 * density).toInt(), (center + halfWidth).toInt(), height)
        image?.draw(canvas)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positions.isEmpty()) {
            return
        }
        // Clamping makes the next tab on the last page the same tab, so the image does not move
        // past it.
        val current = positions[position.coerceIn(0, positions.size - 1)]
        val next = positions[(position + 1).coerceIn(0, positions.size - 1)]
        val currentCenter = (current.left + current.right) / 2f
        center = currentCenter + ((next.left + next.right) / 2f - currentCenter) * positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positions = dataList
    }
}
