// Stand-in for StateLayout (com.github.liangjingkanji:StateLayout): a FrameLayout that shows either its own
// children (the content) or one state view (empty, error, loading) inflated from a layout. The layouts come from
// setEmptyLayout/setErrorLayout or from the XML attributes empty_layout, error_layout and loading_layout.
package com.drake.statelayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

open class StateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private enum class State { EMPTY, ERROR, LOADING }

    private val layouts = mutableMapOf<State, Int>()
    private val stateViews = mutableMapOf<State, View>()
    private val callbacks = mutableMapOf<State, View.(tag: Any?) -> Unit>()
    private val hiddenContent = mutableListOf<View>()

    fun interface StateCallback {
        fun invoke(view: View, tag: Any?)
    }

    init {
        if (attrs != null) {
            for (i in 0 until attrs.attributeCount) {
                val state = when (attrs.getAttributeName(i)) {
                    "empty_layout" -> State.EMPTY
                    "error_layout" -> State.ERROR
                    "loading_layout" -> State.LOADING
                    else -> null
                } ?: continue
                layouts[state] = attrs.getAttributeResourceValue(i, View.NO_ID)
            }
        }
    }

    fun setEmptyLayout(@LayoutRes layout: Int) = setLayout(State.EMPTY, layout)

    fun setErrorLayout(@LayoutRes layout: Int) = setLayout(State.ERROR, layout)

    fun setLoadingLayout(@LayoutRes layout: Int) = setLayout(State.LOADING, layout)

    /** Runs each time the empty view is shown, with that view as receiver and the tag given to showEmpty. */
    fun onEmpty(block: View.(tag: Any?) -> Unit): StateLayout {
        callbacks[State.EMPTY] = block
        return this
    }

    /** The same, for callers that take the view as a parameter: `onEmpty { view, tag -> }`. */
    fun onEmpty(block: StateCallback): StateLayout = onEmpty { tag -> block.invoke(this, tag) }

    /** Runs each time the error view is shown: `onError { view, tag -> }`. */
    fun onError(block: StateCallback): StateLayout {
        callbacks[State.ERROR] = { tag -> block.invoke(this, tag) }
        return this
    }

    fun onLoading(block: StateCallback): StateLayout {
        callbacks[State.LOADING] = { tag -> block.invoke(this, tag) }
        return this
    }

    fun showEmpty(tag: Any? = null) = show(State.EMPTY, tag)

    fun showError(tag: Any? = null) = show(State.ERROR, tag)

    fun showLoading(tag: Any? = null) = show(State.LOADING, tag)

    /** Hides the state view and brings back the content children that were visible before. */
    fun showContent() {
        stateViews.values.forEach { it.visibility = View.GONE }
        hiddenContent.forEach { it.visibility = View.VISIBLE }
        hiddenContent.clear()
    }

    private fun setLayout(state: State, layout: Int) {
        layouts[state] = layout
        stateViews.remove(state)?.let { removeView(it) }
    }

    private fun show(state: State, tag: Any?) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !in stateViews.values && child.visibility == View.VISIBLE) {
                child.visibility = View.GONE
                hiddenContent.add(child)
            }
        }
        stateViews.values.forEach { it.visibility = View.GONE }
        val layout = layouts[state]?.takeIf { it != View.NO_ID } ?: return
        val view = stateViews.getOrPut(state) {
            LayoutInflater.from(context).inflate(layout, this, false).also { addView(it) }
        }
        view.visibility = View.VISIBLE
        callbacks[state]?.invoke(view, tag)
    }
}
