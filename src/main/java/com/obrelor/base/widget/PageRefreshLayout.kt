package com.obrelor.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import com.drake.statelayout.StateLayout
import kotlin.math.min

/**
 * A pull-to-refresh page with state views. Its content child sits in a StateLayout, which shows the empty, error
 * or loading layout named by the XML attributes empty_layout, error_layout and loading_layout instead of it.
 * Pulling the content down past the header's height starts a refresh; finishRefresh ends it.
 */
class PageRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnRefreshListener {
        fun onRefresh(layout: PageRefreshLayout)
    }

    private val stateLayout = StateLayout(context)
    private var header: RefreshHeaderView? = null
    private var refreshListener: OnRefreshListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerHeight = (56 * resources.displayMetrics.density).toInt()
    private var downY = 0f
    private var isDragging = false

    /** Whether a refresh runs (from its start until finishRefresh ends it). */
    var isRefreshing = false
        private set

    init {
        orientation = VERTICAL
        for (i in 0 until (attrs?.attributeCount ?: 0)) {
            val layout = attrs!!.getAttributeResourceValue(i, View.NO_ID)
            when (attrs.getAttributeName(i)) {
                "empty_layout" -> stateLayout.setEmptyLayout(layout)
                "error_layout" -> stateLayout.setErrorLayout(layout)
                "loading_layout" -> stateLayout.setLoadingLayout(layout)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The content children move into the state layout.
        while (childCount > 0) {
            val child = getChildAt(0)
            removeViewAt(0)
            stateLayout.addView(child)
        }
        addView(stateLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setRefreshHeader(header: RefreshHeaderView) {
        this.header?.let { removeView(it) }
        this.header = header
        addView(header, 0, LayoutParams(LayoutParams.MATCH_PARENT, 0))
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        refreshListener = listener
    }

    /** Ends the refresh after [delayed] ms: the header's animation stops and it folds away. */
    @JvmOverloads
    fun finishRefresh(delayed: Int = 0) {
        postDelayed({
            isRefreshing = false
            header?.onRefreshFinish()
            setHeaderHeight(0)
        }, delayed.toLong())
    }

    fun onEmpty(block: StateLayout.StateCallback): PageRefreshLayout {
        stateLayout.onEmpty(block)
        return this
    }

    fun onLoading(block: StateLayout.StateCallback): PageRefreshLayout {
        stateLayout.onLoading(block)
        return this
    }

    fun showEmpty(tag: Any? = null) = stateLayout.showEmpty(tag)

    fun showLoading(tag: Any? = null) = stateLayout.showLoading(tag)

    fun showContent() = stateLayout.showContent()

    /** Shows the error view; [refresh] also ends a running refresh. */
    fun showError(tag: Any? = null, refresh: Boolean = false) {
        if (refresh && isRefreshing) {
            finishRefresh()
        }
        stateLayout.showError(tag)
    }

    private fun setHeaderHeight(height: Int) {
        header?.let {
            it.layoutParams = it.layoutParams.apply { this.height = height }
        }
    }

    /** A pull is a downward drag while the shown content is at its top. */
    private fun canPull(): Boolean {
        if (header == null || isRefreshing) return false
        for (i in 0 until stateLayout.childCount) {
            val child = stateLayout.getChildAt(i)
            if (child.visibility == View.VISIBLE && child.canScrollVertically(-1)) return false
        }
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> if (ev.y - downY > touchSlop && canPull()) {
                isDragging = true
            }
        }
        return isDragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> return canPull()
            MotionEvent.ACTION_MOVE -> if (isDragging || canPull()) {
                isDragging = true
                setHeaderHeight(min(((ev.y - downY) / 2).toInt().coerceAtLeast(0), triggerHeight * 2))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (isDragging) {
                isDragging = false
                if ((ev.y - downY) / 2 >= triggerHeight) {
                    isRefreshing = true
                    setHeaderHeight(triggerHeight)
                    header?.onRefreshStart()
                    refreshListener?.onRefresh(this)
                } else {
                    setHeaderHeight(0)
                }
            }
        }
        return true
    }
}
