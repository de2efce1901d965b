/*
 * Draws a half-circle gauge: first a faint full track, then a coloured arc whose sweep is the
 * share of value in max, out of 180 degrees. Setting value or isDownload redraws it at once.
 */
package com.obrelor.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The speed test's dial: an arc filled in proportion to the current rate [value] (Mbps, up to
 * [max]), green while downloading and orange while uploading ([isDownload]).
 */
class SpeedDashView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val mRect = RectF()
    var max = 1000f

    var value: Float = 0f
        set(speed) {
            // The value is clamped against max as it is at that moment, so raising max later does
            // not bring back a larger earlier value.
            field = speed.coerceIn(0f, max)
            invalidate()
        }

    var isDownload: Boolean = true
        set(download) {
            field = download
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = height / 10f
        mPaint.strokeWidth = stroke
        // The arc's box is a square, and a half circle needs twice its height in width. For a
        // 400×100 view: stroke 10, size = min(400, 200) − 10 = 190, so the box runs from x 105 to
        // 295 and y 5 to 195.
        val size = minOf(width, height * 2) - stroke
        mRect.set((width - size) / 2f, stroke / 2, (width + size) / 2f, stroke / 2 + size)
        mPaint.color = Color.parseColor("#33FFFFFF")
        canvas.drawArc(mRect, 180f, 180f, false, mPaint)
        mPaint.color = Color.parseColor(if (isDownload) "#0DE097" else "#FF6905")
        // The sweep starts at the left end and runs clockwise; a value of 500 against a max of
        // 1000 draws 90 degrees, half the dial.
        canvas.drawArc(mRect, 180f, 180f * value / max, false, mPaint)
    }
}
