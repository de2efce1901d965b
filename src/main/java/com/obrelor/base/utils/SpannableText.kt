/*
 * Builds styled text for a TextView in chained steps. A set*Param call creates the text and marks
 * each target substring, setTextView shows it, and a click on a marked part reaches the listener
 * with that target's index. Each set*Param call starts a new builder, so calling setBoldParam
 * after setClickParam drops the click spans, and setTextView before either gives the view null.
 */
package com.obrelor.base.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

/**
 * mColor is a color resource id, not a color value; ClickTextSpan resolves it each time the span
 * is drawn.
 */
class SpannableText constructor(var mContext: Context,var mUnderLine : Boolean = false,var mColor : Int = android.R.color.holo_blue_light){

        private var stringBuilder: SpannableStringBuilder? = null
        fun setClickParam(textContent: String, vararg targets: String): SpannableText {
            stringBuilder = SpannableStringBuilder()
            stringBuilder?.append(textContent)
            targets.forEachIndexed { index, text ->
                var start = textContent.indexOf(text)
                var end = textContent.indexOf(text) + text.length
                if (start == -1) {
                    start = 0
                    end = 0
                }
                stringBuilder?.setSpan(ClickTextSpan(index), start, end
                    , Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            return this
        }
        fun setBoldParam(textContent: String, vararg targets: String): SpannableText {
            stringBuilder = SpannableStringBuilder()
            stringBuilder?.append(textContent)
            targets.forEachIndexed { index, text ->
                var start = textContent.indexOf(text)
                var end = textContent.indexOf(text) + text.length
                if (start == -1) {
                    start = 0
                    end = 0
                }
                stringBuilder?.setSpan(StyleSpan(Typeface.BOLD), start, end
                    , Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            return this@SpannableText
        }
        fun setTextView(textView: TextView):SpannableText {
            // Zero removes the press highlight; LinkMovementMethod below is what routes touches to
            // the ClickableSpans.
            textView.highlightColor = 0
            textView.text = stringBuilder
            textView.movementMethod = LinkMovementMethod.getInstance()
            return this@SpannableText
        }
        private var mListener : ITextListener? = null
        /**
         * The listener is read at click time, so it can be set before or after setTextView.
         */
        fun setClickListener(listener : ITextListener) {
            mListener = listener
        }
        fun interface ITextListener{
            fun onClickText(position : Int)
        }

        inner class ClickTextSpan(private val position : Int) : ClickableSpan() {
            override fun onClick(widget: View) {
                mListener?.onClickText(position)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = mContext.resources.getColor(mColor)
                ds.isUnderlineText = mUnderLine
            }
        }
    }
