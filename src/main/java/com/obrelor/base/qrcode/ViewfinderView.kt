/*
 * Draws the scan-frame overlay above a camera preview. The overlay is a centred rectangle whose
 * surroundings are filled with the mask colour, with L-shaped marks at its four corners and an
 * optional drawable line stepping downward inside it. Sizes, colours and timing come from the
 * ViewfinderView styleable attributes, with dp-based defaults. The line animates because each
 * onDraw advances scanTop and posts a delayed invalidate of the frame area. That cycle continues
 * for as long as the view keeps being drawn and a scan drawable is set.
 */
package com.obrelor.base.qrcode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.obrelor.base.R

/**
 * The frame over the camera preview: the area outside it is masked, its corners are marked, and a
 * scan line moves down it.
 */
class ViewfinderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val innerWidth: Int
    private val innerHeight: Int
    private val innerMarginTop: Int
    private val cornerLength: Int
    private val cornerWidth: Int
    /**
     * The number of pixels the scan line moves down per redraw.
     */
    private val scanSpeed: Int
    /**
     * The delay in ms before the frame area is redrawn for the next line step.
     */
    private val scanInterval: Long
    private val scanLine: Drawable?
    private val maskPaint = Paint()
    private val cornerPaint = Paint()
    /**
     * Holds the line's current top. It is -1 until the first draw, and any value outside the frame
     * restarts the line at the frame top.
     */
    private var scanTop = -1

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView)
        val density = resources.displayMetrics.density
        innerWidth = a.getDimensionPixelSize(R.styleable.ViewfinderView_inner_width, (240 * density).toInt())
        innerHeight = a.getDimensionPixelSize(R.styleable.ViewfinderView_inner_height, (240 * density).toInt())
        // A value of -1 centres the frame vertically. Any value of 0 or more is the frame's top in
        // px.
        innerMarginTop = a.getDimensionPixelSize(R.styleable.ViewfinderView_inner_marginTop, -1)
        cornerLength = a.getDimensionPixelSize(R.styleable.ViewfinderView_inner_corner_length, (20 * density).toInt())
        cornerWidth = a.getDimensionPixelSize(R.styleable.ViewfinderView_inner_corner_width, (4 * density).toInt())
        cornerPaint.color = a.getColor(R.styleable.ViewfinderView_inner_corner_color, 0xFFFF6905.toInt())
        maskPaint.color = a.getColor(R.styleable.ViewfinderView_inner_mask_color, 0x66000000)
        scanSpeed = a.getInt(R.styleable.ViewfinderView_inner_scan_speed, 5)
        scanInterval = a.getInt(R.styleable.ViewfinderView_inner_scan_animation_interval, 20).toLong()
        scanLine = a.getDrawable(R.styleable.ViewfinderView_inner_scan_bitmap)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = (width - innerWidth) / 2
        // Example: a 1080x1920 view with a 240 dp frame at density 3 (720 px) gives left 180 and
        // top 600.
        val top = if (innerMarginTop >= 0) innerMarginTop else (height - innerHeight) / 2
        val frame = Rect(left, top, left + innerWidth, top + innerHeight)
        // These four rectangles cover the areas above, left of, right of and below the frame,
        // leaving the frame itself unmasked.
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top.toFloat(), maskPaint)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), frame.bottom.toFloat(), maskPaint)
        canvas.drawRect(frame.right.toFloat(), frame.top.toFloat(), width.toFloat(), frame.bottom.toFloat(), maskPaint)
        canvas.drawRect(0f, frame.bottom.toFloat(), width.toFloat(), height.toFloat(), maskPaint)
        for ((x, y) in listOf(frame.left to frame.top, frame.right to frame.top, frame.left to frame.bottom, frame.right to frame.bottom)) {
            // dx and dy set the arm length pointing inward from each corner, and w and h set the
            // arm thickness, also pointing inward.
            val dx = if (x == frame.left) cornerLength else -cornerLength
            val dy = if (y == frame.top) cornerLength else -cornerLength
            val w = if (x == frame.left) cornerWidth else -cornerWidth
            val h = if (y == frame.top) cornerWidth else -cornerWidth
            // This draws the arm along the horizontal edge, and the next call draws the vertical
            // arm. minOf and maxOf turn negative extents into properly ordered rectangles.
            canvas.drawRect(minOf(x, x + dx).toFloat(), minOf(y, y + h).toFloat(), maxOf(x, x + dx).toFloat(), maxOf(y, y + h).toFloat(), cornerPaint)
            canvas.drawRect(minOf(x, x + w).toFloat(), minOf(y, y + dy).toFloat(), maxOf(x, x + w).toFloat(), maxOf(y, y + dy).toFloat(), cornerPaint)
        }
        scanLine?.let { line ->
            scanTop = if (scanTop < frame.top || scanTop > frame.bottom - line.intrinsicHeight) frame.top else scanTop + scanSpeed
            // maxOf gives a drawable without an intrinsic height a 1 px tall line.
            line.setBounds(frame.left, scanTop, frame.right, scanTop + maxOf(line.intrinsicHeight, 1))
            line.draw(canvas)
            // Schedules the next step and limits the invalidated area to the frame rectangle.
            postInvalidateDelayed(scanInterval, frame.left, frame.top, frame.right, frame.bottom)
        }
    }
}
