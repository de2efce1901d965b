/*
 * Adds a clear icon to an AppCompatEditText as its relative end compound drawable, shown only
 * while the field is focused and has text. Both focus changes and text changes recompute the
 * icon's visibility, but onTextChanged acts only while the field is focused. A touch released over
 * the end drawable area empties the text and consumes the event. Any other release notifies
 * IEditClick and then gets normal EditText handling.
 */
package com.obrelor.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.obrelor.resource.R as RR

/**
 * An input with a clear icon at its end while it has focus and text; a tap on the icon empties it.
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), View.OnFocusChangeListener, TextWatcher {

    /** Told when the input is tapped (outside the clear icon). */
    interface IEditClick {
        fun onEditClick(view: View)
    }

    /**
     * Bounds must be set for setCompoundDrawablesRelative to draw the icon, here as an 18 dp
     * square.
     */
    private val clearIcon: Drawable? = ContextCompat.getDrawable(context, RR.mipmap.ic_edit_clear)?.apply {
        val size = (18 * resources.displayMetrics.density).toInt()
        setBounds(0, 0, size, size)
    }
    /**
     * This copy of the focus state exists for onTextChanged and is updated only in onFocusChange.
     */
    private var hasFocus = false
    private var editClickListener: IEditClick? = null

    init {
        // This occupies the single focus listener slot, so a later setOnFocusChangeListener from
        // outside would replace the icon logic.
        onFocusChangeListener = this
        addTextChangedListener(this)
        showClearIcon(false)
    }

    fun setEditClickListener(listener: IEditClick) {
        editClickListener = listener
    }

    private fun showClearIcon(show: Boolean) {
        val drawables = compoundDrawablesRelative
        // Only the end drawable is swapped. The start, top and bottom drawables are kept.
        setCompoundDrawablesRelative(drawables[0], drawables[1], if (show) clearIcon else null, drawables[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val icon = compoundDrawablesRelative[2]
            // The hit area is the horizontal strip between the end of the text area and the end
            // padding, which covers the drawable and its padding.
            if (icon != null && event.x >= width - totalPaddingEnd && event.x <= width - paddingEnd) {
                // Clearing the text fires onTextChanged, which hides the icon while the field is
                // focused.
                setText("")
                return true
            }
            // This runs on every release outside the icon, before the EditText handles the tap.
            editClickListener?.onEditClick(this)
        }
        return super.onTouchEvent(event)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        this.hasFocus = hasFocus
        showClearIcon(hasFocus && !text.isNullOrEmpty())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        if (hasFocus) {
            showClearIcon(!s.isNullOrEmpty())
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
