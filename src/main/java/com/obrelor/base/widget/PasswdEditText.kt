/*
 * Configures a text input for passwords and, when passwd_len is positive, limits its length.
 */
package com.obrelor.base.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.obrelor.base.R

/**
 * A password input; the passwd_len attribute caps its length.
 */
class PasswdEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PasswdEditText)
        val len = array.getInt(R.styleable.PasswdEditText_passwd_len, 0)
        array.recycle()
        // A length of 0, the default, means no cap. Assigning filters replaces the whole filter
        // array.
        if (len > 0) filters = arrayOf<InputFilter>(InputFilter.LengthFilter(len))
        // This init runs after the superclass constructor, so this input type overrides one given
        // in XML.
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }
}
