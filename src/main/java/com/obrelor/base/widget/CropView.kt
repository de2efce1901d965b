/*
 * Shows a picture behind a centred square frame and lets the user drag and pinch it, always
 * keeping the frame covered. A single matrix maps picture pixels to view pixels. fitFrame builds
 * the matrix, touch and scale gestures add to it, keepFrameCovered corrects it after each change,
 * and onDraw and clip both read it. fitFrame must run once a picture and a size are known:
 * setBitmap and onSizeChanged call it, and clip calls it when the frame is still empty.
 */
package com.obrelor.base.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.obrelor.base.R
import kotlin.math.max
import kotlin.math.min

/**
 * Shows a picture under a square crop frame; the picture is moved and pinched to fit the frame, and [clip] gives
 * the part inside the frame.
 */
class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Null until setBitmap decodes a picture, and also after a path that does not decode; every
     * method that uses it returns early or draws nothing in that case.
     */
    private var bitmap: Bitmap? = null
    /**
     * Holds only a uniform scale plus a translation, so its X scale entry is the zoom (see
     * currentScale).
     */
    private val imageMatrix = Matrix()
    private val frame = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val bgColor: Int
    private val borderColor: Int
    private val maskColor: Int
    private val maxScale: Float
    private val radius: Float
    /**
     * The scale at which the picture just covers the frame; it is set in fitFrame and is the
     * lowest zoom pinching allows.
     */
    private var minScale = 1f
    /**
     * Position of the finger that drives the drag, updated on each move so that each move
     * translates by the change since the last event.
     */
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = currentScale()
            // Clamps the new scale to the range minScale to minScale * maxScale, then turns it
            // into a factor relative to the current scale. With minScale 0.5, maxScale 4, current
            // scale 1.8 and a pinch factor of 1.5, the target 2.7 is clamped to 2, giving a factor
            // of about 1.11.
            val factor = max(minScale, min(scale * detector.scaleFactor, minScale * maxScale)) / scale
            imageMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            keepFrameCovered()
            invalidate()
            return true
        }
    })

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CropView)
        bgColor = a.getColor(R.styleable.CropView_bgColor, Color.BLACK)
        borderColor = a.getColor(R.styleable.CropView_borderColor, Color.WHITE)
        maskColor = a.getColor(R.styleable.CropView_cropViewMaskColor, Color.argb(128, 0, 0, 0))
        maxScale = a.getFloat(R.styleable.CropView_maxScale, 4f)
        radius = a.getDimension(R.styleable.CropView_radius, 0f)
        a.recycle()
    }

    /** Loads the picture at [path]; a path that is no picture leaves the view empty. */
    fun setBitmap(path: String) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Halves the decode size until the longer side fits MAX_SIDE. A 5000 px side gives 5000,
        // then 2500, then 1250, so sample becomes 4. A failed bounds decode leaves outWidth
        // negative, so the loop does not run.
        while (max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2
        }
        bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        fitFrame()
        invalidate()
    }

    /** The part of the picture inside the frame, at the picture's own resolution; null without a picture. */
    fun clip(): Bitmap? {
        val source = bitmap ?: return null
        if (frame.isEmpty) {
            fitFrame()
        }
        val scale = currentScale()
        // The number of picture pixels the frame spans. A 640 px frame at scale 0.667 gives 960.
        // The floor of 1 keeps createBitmap from getting a zero size.
        val side = max(1, (frame.width() / scale).toInt())
        val result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val matrix = Matrix(imageMatrix)
        // Moves the frame's top left corner to the origin, then undoes the zoom, so the result is
        // at picture resolution instead of screen resolution.
        matrix.postTranslate(-frame.left, -frame.top)
        matrix.postScale(1 / scale, 1 / scale)
        Canvas(result).drawBitmap(source, matrix, paint)
        return result
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitFrame()
    }

    /** The frame is a centred square; the picture starts centred and just covering it. */
    private fun fitFrame() {
        // Before layout, width and height are 0, so the picture's own size stands in for the view
        // so that clip still has a frame to work with.
        val w = if (width > 0) width else bitmap?.width ?: 0
        val h = if (height > 0) height else bitmap?.height ?: 0
        // A positive radius is the half side, capped at half the shorter side; otherwise the frame
        // spans 80% of the shorter side. For a 1000x800 view this gives half 320 and the frame
        // 180..820 by 80..720.
        val half = if (radius > 0) min(radius, min(w, h) / 2f) else min(w, h) * 0.4f
        frame.set(w / 2f - half, h / 2f - half, w / 2f + half, h / 2f + half)
        val source = bitmap ?: return
        // Takes the larger ratio so that both sides cover the frame. A 1280x960 picture in a 640
        // frame gets max(0.5, 0.667) = 0.667, which draws it at 853x640.
        minScale = max(frame.width() / source.width, frame.height() / source.height)
        imageMatrix.reset()
        imageMatrix.postScale(minScale, minScale)
        imageMatrix.postTranslate(frame.centerX() - source.width * minScale / 2, frame.centerY() - source.height * minScale / 2)
    }

    private fun currentScale(): Float {
        val values = FloatArray(9)
        imageMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    /** Moves the picture back so that it still covers the whole frame. */
    private fun keepFrameCovered() {
        val source = bitmap ?: return
        val shown = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        imageMatrix.mapRect(shown)
        // A picture at or above minScale is at least as wide as the frame, so at most one side can
        // fall inside the frame, and a single shift per axis is enough.
        val dx = when {
            shown.left > frame.left -> frame.left - shown.left
            shown.right < frame.right -> frame.right - shown.right
            else -> 0f
        }
        val dy = when {
            shown.top > frame.top -> frame.top - shown.top
            shown.bottom < frame.bottom -> frame.bottom - shown.bottom
            else -> 0f
        }
        imageMatrix.postTranslate(dx, dy)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first, so isInProgress below reflects the current gesture.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // When the first pointer lifts, drag tracking moves to the other one; otherwise
                // the next move would jump by the distance between the two fingers.
                val keep = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(keep)
                lastY = event.getY(keep)
            }
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                imageMatrix.postTranslate(event.x - lastX, event.y - lastY)
                keepFrameCovered()
                lastX = event.x
                lastY = event.y
                invalidate()
            }
        }
        // Returns true so the view keeps getting the rest of the gesture after ACTION_DOWN.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(bgColor)
        bitmap?.let { canvas.drawBitmap(it, imageMatrix, paint) }
        // With the even-odd rule, the full view rectangle minus the frame fills everything except
        // the frame, which leaves the frame as a clear hole.
        val mask = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(frame, Path.Direction.CW)
        }
        paint.style = Paint.Style.FILL
        paint.color = maskColor
        canvas.drawPath(mask, paint)
        paint.style = Paint.Style.STROKE
        paint.color = borderColor
        paint.strokeWidth = 2f
        canvas.drawRect(frame, paint)
        // Paint alpha scales drawBitmap, so restoring an opaque colour stops the mask's
        // translucency from carrying into the next frame's picture and into clip.
        paint.style = Paint.Style.FILL
        paint.color = Color.BLACK
    }

    private companion object {
        /**
         * The upper bound, in pixels, on the longer side of a decoded picture.
         */
        const val MAX_SIDE = 2048
    }
}
