/*
 * Stacks two children in one frame and slides the last one sideways by a clamped offset to uncover
 * the first, which sits at the drag edge. A GestureDetector fed from both the intercept and the
 * touch handling turns horizontal scrolls into slideTo calls and reports long presses. On release
 * the row snaps open or shut around half the reveal width.
 */
package com.obrelor.base.widget.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.obrelor.base.R
import kotlin.math.abs

/**
 * A row whose main view (the second child) slides aside to reveal the view behind it (the first
 * child, e.g. a delete button) at the drag edge; a long press is reported to the listener.
 */
class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    interface SwipeListener {
        fun onClosed(view: SwipeRevealLayout)
        fun onOpened(view: SwipeRevealLayout)
        fun onSlide(view: SwipeRevealLayout, slideOffset: Float)
        fun onLongPress(view: SwipeRevealLayout)
    }

    private val dragEdge: Int
    private val sameLevel: Boolean
    private var listener: SwipeListener? = null
    private var offset = 0f
    private var dragging = false
    private var longPressed = false
    private var dragLocked = false

    /**
     * With a single child there is no hidden view, so revealWidth is 0 and every slide clamps to
     * offset 0.
     */
    private val secondary: View? get() = if (childCount > 1) getChildAt(0) else null
    private val main: View? get() = getChildAt(childCount - 1)
    private val revealWidth: Float get() = secondary?.width?.toFloat() ?: 0f

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // Once a drag has begun it continues in any direction. Before that, a scroll starts a
            // drag only when its horizontal step is larger than its vertical one, which leaves
            // vertical scrolls to the parent.
            if (dragLocked || (!dragging && abs(dx) <= abs(dy))) return false
            dragging = true
            parent?.requestDisallowInterceptTouchEvent(true)
            // Scroll deltas are the previous position minus the new one, so a finger moving left
            // gives a positive dx. With the right edge this opens the row; with the left edge the
            // delta is negated.
            slideTo(offset + if (dragEdge == DRAG_EDGE_LEFT) -dx else dx)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            if (!dragging) {
                longPressed = true
                listener?.onLongPress(this@SwipeRevealLayout)
            }
        }
    })

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRevealLayout)
        dragEdge = a.getInt(R.styleable.SwipeRevealLayout_dragEdge, DRAG_EDGE_RIGHT)
        sameLevel = a.getInt(R.styleable.SwipeRevealLayout_mode, 0) == 1
        a.recycle()
    }

    fun setSwipeListener(listener: SwipeListener?) {
        this.listener = listener
    }

    fun setLockDrag(lock: Boolean) {
        dragLocked = lock
    }

    fun isOpened() = offset > 0f && offset >= revealWidth

    fun open(animation: Boolean) {
        slideTo(revealWidth)
        listener?.onOpened(this)
    }

    fun close(animation: Boolean) {
        slideTo(0f)
        listener?.onClosed(this)
    }

    private fun slideTo(to: Float) {
        offset = to.coerceIn(0f, revealWidth)
        val sign = if (dragEdge == DRAG_EDGE_LEFT) 1f else -1f
        main?.translationX = sign * offset
        // In sameLevel mode the hidden view moves with the main view. It starts one full reveal
        // width past its place and reaches its laid-out position when the row is fully open.
        if (sameLevel) secondary?.translationX = sign * (offset - revealWidth)
        if (revealWidth > 0f) listener?.onSlide(this, offset / revealWidth)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val main = main ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(main, widthMeasureSpec, heightMeasureSpec)
        val height = main.measuredHeight
        secondary?.let {
            val lp = it.layoutParams
            // A fixed layout width is used as given; otherwise the hidden view may take up to the
            // available width. Its height always matches the main view's height.
            val width = if (lp.width >= 0) MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
            else MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST)
            it.measure(width, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(resolveSize(main.measuredWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        main?.layout(0, 0, width, main!!.measuredHeight)
        secondary?.let {
            val left = if (dragEdge == DRAG_EDGE_LEFT) 0 else width - it.measuredWidth
            it.layout(left, 0, left + it.measuredWidth, it.measuredHeight)
        }
        slideTo(offset)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            dragging = false
            longPressed = false
        }
        detector.onTouchEvent(ev)
        // The gesture is taken from the children only once a drag or long press is under way, so
        // plain taps still reach the main view.
        return dragging || longPressed
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                // The row snaps by position alone: with a reveal width of 200, a release at 120
                // opens it fully and a release at 90 closes it.
                if (offset > revealWidth / 2) open(true) else close(true)
            }
            dragging = false
        }
        return true
    }

    companion object {
        const val DRAG_EDGE_LEFT = 1
        const val DRAG_EDGE_RIGHT = 2
    }
}
