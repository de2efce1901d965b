package com.obrelor.base.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import com.obrelor.base.R
import razerdp.basepopup.BasePopupWindow

/**
 * A bubble with an arrow, shown above the view it points at; tapping the bubble calls the click
 * listener and closes it.
 */
class PopupArrow(context: Context) : BasePopupWindow(context) {

    interface BubbleClickListener {
        fun onBubbleClick(v: View)
    }

    private var clickListener: BubbleClickListener? = null

    init {
        setContentView(R.layout.pop_arrow_layout)
        popupGravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        setBackgroundColor(0)
    }

    fun setClickListener(listener: BubbleClickListener): PopupArrow {
        clickListener = listener
        return this
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        contentView.findViewById<View>(R.id.text_pop).setOnClickListener {
            dismiss()
            clickListener?.onBubbleClick(it)
        }
    }
}
