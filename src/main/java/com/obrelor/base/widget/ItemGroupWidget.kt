/*
 * A single settings row built from a data-bound layout. Its texts and shown parts come from layout
 * attributes in init, and only the right-hand text can be changed afterwards.
 */
package com.obrelor.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.obrelor.base.R
import com.obrelor.base.base.visible
import com.obrelor.base.databinding.WidgetPersionChoiceLineBtnBinding

/**
 * A settings row: title on the left (with an optional star), a tip, a value on the right and an arrow.
 */
class ItemGroupWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Inflated with attachToParent true, so the row layout becomes this frame's child.
     */
    private val mBinding = WidgetPersionChoiceLineBtnBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ItemGroupWidget)
        // The star is passed false unless is_have_star is set; the tips, right text and arrow
        // below are passed true unless their is_hide_ flag is set.
        mBinding.tvStar.visible(a.getBoolean(R.styleable.ItemGroupWidget_is_have_star, false))
        mBinding.tvLeftTitle.text = a.getString(R.styleable.ItemGroupWidget_text_left)
        mBinding.tvContent.text = a.getString(R.styleable.ItemGroupWidget_text_tips)
        mBinding.tvContent.visible(!a.getBoolean(R.styleable.ItemGroupWidget_is_hide_tips, false))
        mBinding.tvRight.text = a.getString(R.styleable.ItemGroupWidget_text_right)
        mBinding.tvRight.visible(!a.getBoolean(R.styleable.ItemGroupWidget_is_hide_right, false))
        mBinding.ivArrowRight.visible(!a.getBoolean(R.styleable.ItemGroupWidget_is_hide_arrow_right, false))
        a.recycle()
    }

    /**
     * Takes a string resource id; the overload below takes ready text.
     */
    fun setTvRightText(@StringRes text: Int) {
        mBinding.tvRight.setText(text)
    }

    fun setTvRightText(text: String) {
        mBinding.tvRight.text = text
    }
}
