/*
 * Draws a gradient bar under the tab strip that moves as the pager scrolls. onPositionDataProvide
 * stores the tab bounds, onPageScrolled turns the scroll position into the bar rectangle, and
 * onDraw paints it. Until both have run, the rectangle is empty and nothing shows.
 */
package com.obrelor.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import androidx.core.content.ContextCompat
import com.obrelor.resource.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * The mark under the selected tab title: a short rounded bar in the app's red gradient, sliding with the page.
 */
class GradientIndicator(context: Context) : View(context), IPagerIndicator {
    private val density = context.resources.displayMetrics.density
    /**
     * The bar is 16 dp wide and 4 dp high, converted to pixels once.
     */
    private val barWidth = 16 * density
    private val barHeight = 4 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val startColor = ContextCompat.getColor(context, R.color.red_ff9b29)
    private val endColor = ContextCompat.getColor(context, R.color.red_ff5638)
    private val rect = RectF()
    private var positions: List<PositionData> = emptyList()

    override fun onDraw(canvas: Canvas) {
        // The gradient spans only the bar's current left and right edges, so the full colour range
        // appears wherever the bar sits.
        paint.shader = LinearGradient(rect.left, 0f, rect.right, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        // A corner radius of half the height gives the bar round ends.
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positions.isEmpty()) {
            return
        }
        // Both indices are clamped, so on the last page next is the same tab and the bar stays
        // put. Any position also fits an empty-free list.
        val current = positions[position.coerceIn(0, positions.size - 1)]
        val next = positions[(position + 1).coerceIn(0, positions.size - 1)]
        val currentCenter = (current.left + current.right) / 2f
        val nextCenter = (next.left + next.right) / 2f
        // Interpolates between the two tab centres. With centres 100 and 300 and offset 0.25, the
        // bar is centred at 150.
        val center = currentCenter + (nextCenter - currentCenter) * positionOffset
        // The bar sits on the bottom edge of the view.
        rect.set(center - barWidth / 2, height - barHeight, center + barWidth / 2, height.toFloat())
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
