/*
 * Draws one dashed line through the middle of the view along its longer side, with dash colour,
 * length and gap read from the layout when it is built.
 */
package com.obrelor.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.obrelor.base.R

/**
 * A dashed line along the view's longer side: dashColor, dashLength and dashGap from the layout.
 */
class DottedLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DottedLineView)
        val density = resources.displayMetrics.density
        mPaint.color = array.getColor(R.styleable.DottedLineView_dashColor, Color.LTGRAY)
        // The defaults are 4 dp dashes with 2 dp gaps, converted to pixels with the display
        // density.
        val length = array.getDimension(R.styleable.DottedLineView_dashLength, 4 * density)
        val gap = array.getDimension(R.styleable.DottedLineView_dashGap, 2 * density)
        array.recycle()
        mPaint.pathEffect = DashPathEffect(floatArrayOf(length, gap), 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke width is set to the shorter side, so each dash fills the view's full
        // thickness; a square view is drawn horizontally.
        if (width >= height) {
            mPaint.strokeWidth = height.toFloat()
            canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, mPaint)
        } else {
            mPaint.strokeWidth = width.toFloat()
            canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), mPaint)
        }
    }
}
