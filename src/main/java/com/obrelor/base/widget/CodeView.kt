/*
 * Builds a verification-code field from a fully transparent EditText that receives all typing,
 * covered by a row of TextViews that each display one character. A LengthFilter caps the hidden
 * input at boxLen characters. Every text change redraws all boxes and highlights the box where the
 * next character will go. Tapping the row focuses the hidden input and asks for the soft keyboard.
 * The Listener receives the code each time the text reaches boxLen characters, including again
 * after a deletion and retype.
 */
package com.obrelor.base.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.obrelor.base.R
import com.obrelor.resource.R as RR

/**
 * A verification code input: one box per digit over a hidden input that takes the typing. When all boxes
 * are filled the listener gets the code.
 */
class CodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onComplete(content: String?)
    }

    /**
     * This is both the number of boxes and the maximum code length, with a default of 6.
     */
    private val boxLen: Int
    private val boxes = mutableListOf<AppCompatTextView>()
    /**
     * boxBgNormal is used for filled boxes and for empty boxes after the next one. boxBgFocus
     * below marks only the next box to fill.
     */
    private val boxBgNormal: Int
    private val boxBgFocus: Int
    /**
     * The input is added to the FrameLayout before the row, so the row is drawn over it.
     */
    private val input = EditText(context)
    private var listener: Listener? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CodeView, defStyleAttr, 0)
        val density = resources.displayMetrics.density
        boxLen = a.getInt(R.styleable.CodeView_box_len, 6)
        boxBgNormal = a.getResourceId(R.styleable.CodeView_box_bg_normal, R.drawable.shape_bg_edit_normal)
        boxBgFocus = a.getResourceId(R.styleable.CodeView_box_bg_focus, R.drawable.shape_bg_gray_radius8)
        val boxWidth = a.getDimensionPixelSize(R.styleable.CodeView_box_width, (44 * density).toInt())
        val boxHeight = a.getDimensionPixelSize(R.styleable.CodeView_box_height, (48 * density).toInt())
        val hPadding = a.getDimensionPixelSize(R.styleable.CodeView_child_h_padding, (4 * density).toInt())
        val textColor = a.getColor(R.styleable.CodeView_text_color, resources.getColor(RR.color.black_192029))
        // getDimension keeps fractional pixels. The value is applied with COMPLEX_UNIT_PX, so it
        // is not scaled again.
        val textSize = a.getDimension(R.styleable.CodeView_text_size, 22 * density)
        val bold = a.getBoolean(R.styleable.CodeView_text_bold, true)
        val inputType = a.getInt(R.styleable.CodeView_inputType, InputType.TYPE_CLASS_NUMBER)
        a.recycle()

        input.inputType = inputType
        // This replaces any existing filters, so a pasted longer text keeps only its first boxLen
        // characters.
        input.filters = arrayOf(InputFilter.LengthFilter(boxLen))
        // At alpha 0 the input is invisible but still focusable and still receives keyboard input.
        input.alpha = 0f
        input.isCursorVisible = false
        // The input uses the same height as the row, so the two overlap exactly.
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, boxHeight))

        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER
        for (i in 0 until boxLen) {
            val box = AppCompatTextView(context)
            box.gravity = Gravity.CENTER
            box.setTextColor(textColor)
            box.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            if (bold) {
                box.typeface = Typeface.DEFAULT_BOLD
            }
            row.addView(box, LinearLayout.LayoutParams(boxWidth, boxHeight).apply {
                setMargins(hPadding, 0, hPadding, 0)
            })
            boxes.add(box)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, boxHeight))
        // The row sits on top and takes the taps, so focus reaches the input through
        // showSoftInput.
        row.setOnClickListener { showSoftInput() }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                showCode(s.toString())
                // Example with boxLen 6: typing the sixth digit calls onComplete, and deleting one
                // digit then retyping it calls onComplete again.
                if (s.length == boxLen) {
                    listener?.onComplete(s.toString())
                }
            }
        })
        // Sets the initial state: all boxes empty with the first box highlighted.
        showCode("")
    }

    private fun showCode(code: String) {
        boxes.forEachIndexed { index, box ->
            box.text = code.getOrNull(index)?.toString() ?: ""
            // The box at index equal to the code length is the next empty one. Example: "12"
            // highlights the third box. When all boxes are filled, no index matches and no box is
            // highlighted.
            box.setBackgroundResource(if (index == code.length) boxBgFocus else boxBgNormal)
        }
    }

    fun setOnCompleteListener(listener: Listener) {
        this.listener = listener
    }

    fun showSoftInput() {
        // Focus is requested first so that the input is the view the keyboard serves.
        // SHOW_IMPLICIT is only a request that the input method may decline.
        input.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }
}
