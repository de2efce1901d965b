/*
 * Builds a popup list anchored to the bottom of the screen, where the user picks one option
 * (SINGLE) or toggles several (MULTIPLE). Callers set it up through chained setters and then call
 * showMenu. showMenu inflates the layout, wires it in initMenuList and shows a PopupWindow while
 * dimming the host Activity window. Selection state lives in mSelectIndex or mSelectArray, and the
 * inner MenuAdapter reads it, together with showChoice, mItemEnableList and mCustom, to draw each
 * row. Single taps report through SingleItemClick, while the multiple selection reaches
 * MultipleItemClick only when Confirm is pressed.
 */
package com.obrelor.base.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.resource.R

/**
 * An empty mItemEnableList means every row is enabled; otherwise it is indexed by row position.
 * When showChoice is false, the title and check icons are hidden and row text is centred.
 */
class BottomMenu(
    var mContext: Context,
    private var mType: Int = SINGLE,
    private var showChoice: Boolean = true,
    private var mItemEnableList: MutableList<Boolean> = mutableListOf()
) {
    /**
     * Both arrays are indexed by mType, so the type must be 0 or 1; resource id 0 leaves
     * unselected single-choice rows without an icon.
     */
    private val UNCHECKED = arrayOf(0, R.mipmap.ic_box_uncheck)
    private val CHECKED = arrayOf(R.mipmap.ic_box_selected, R.mipmap.ic_box_checked)
    private var mOptions: MutableList<String> = mutableListOf()
    /**
     * -1 matches no row position, so no row starts out selected.
     */
    private var mSelectIndex: Int = -1
    private var mSelectArray: MutableList<Int> = mutableListOf()
    private var mTitle = ""
    private var mCustom = ""
    private var mPop: PopupWindow? = null
    private var mSingleItemClick: SingleItemClick? = null
    private var mMultipleItemClick: MultipleItemClick? = null

    fun setSelection(index: Int): BottomMenu {
        mSelectIndex = index
        return this
    }

    fun setSelection(indexs: MutableList<Int>): BottomMenu {
        // A copy is kept, so multiple-choice taps change the caller's list only through Confirm's
        // callback, and Cancel leaves it as it was.
        mSelectArray = indexs.toMutableList()
        return this
    }

    fun setTitle(title: String): BottomMenu {
        mTitle = title
        return this
    }

    fun setCustom(custom: String): BottomMenu {
        mCustom = custom
        return this
    }

    /**
     * The caller's list itself is stored and later handed to the adapter.
     */
    fun setMenu(menus: MutableList<String>): BottomMenu {
        mOptions = menus
        return this
    }

    fun setSingleClick(mSingleClick: SingleItemClick): BottomMenu {
        mSingleItemClick = mSingleClick
        return this
    }

    /** The same for a lambda: (view, position, enable). */
    fun setSingleClick(block: (View, Int, Boolean) -> Unit): BottomMenu = setSingleClick(object : SingleItemClick {
        override fun onItemClick(view: View, position: Int, enable: Boolean) = block(view, position, enable)
    })

    fun setMultipleClick(mMultipleClick: MultipleItemClick): BottomMenu {
        mMultipleItemClick = mMultipleClick
        return this
    }

    private fun initMenuList(parent: View) {
        val optionList: ListView = parent.findViewById(com.obrelor.base.R.id.option_list)
        val mTitleView: AppCompatTextView = parent.findViewById(com.obrelor.base.R.id.text_title)
        val mClose: AppCompatButton = parent.findViewById(com.obrelor.base.R.id.btn_close)
        val mCancel: AppCompatButton = parent.findViewById(com.obrelor.base.R.id.btn_cancel)
        val mConfirm: AppCompatButton = parent.findViewById(com.obrelor.base.R.id.btn_confirm)

        // Any type other than SINGLE gets the Cancel and Confirm buttons instead of Close.
        mClose.visibility = if (mType == SINGLE) View.VISIBLE else View.GONE
        mCancel.visibility = if (mType == SINGLE) View.GONE else View.VISIBLE
        mConfirm.visibility = if (mType == SINGLE) View.GONE else View.VISIBLE
        mClose.setOnClickListener { dismiss() }
        mCancel.setOnClickListener { dismiss() }
        // The popup is dismissed before the callback, which gets the selection list.
        mConfirm.setOnClickListener { dismiss();mMultipleItemClick?.onMultipleClick(mSelectArray) }
        if (mTitle.isNotBlank() && showChoice) {
            mTitleView.text = mTitle
        } else mTitleView.visibility = View.GONE
        val adapter = MenuAdapter(mContext, mType, mOptions)
        optionList.adapter = adapter
        // Only one state is pushed, so in single mode the adapter's choice list stays empty and in
        // multiple mode its index stays -1. setSelectArray shares the mSelectArray reference, so
        // later toggles reach the adapter without another call.
        if (mType == SINGLE) adapter.setSelectIndex(mSelectIndex) else adapter.setSelectArray(mSelectArray)
        // Long menus are capped at 60% of the screen height
        if (mOptions.size >= 9) {
            val params = optionList.layoutParams as LinearLayoutCompat.LayoutParams
            params.width = LinearLayoutCompat.LayoutParams.MATCH_PARENT
            // For example, 10 options on a 2000 px tall screen give a list 1200 px high.
            params.height = (PhoneUtil.getScreenHeight() * 0.6).toInt()
            optionList.layoutParams = params
        }
        optionList.setOnItemClickListener { _, _, position, _ ->
            if (mType == SINGLE) {
                // An empty enable list makes every row enabled.
                val enable =
                    if (mItemEnableList.isEmpty()) true else if (mItemEnableList.isNotEmpty()) mItemEnableList[position] else false
                if (enable) {
                    mSelectIndex = position
                    adapter.setSelectIndex(mSelectIndex)
                    adapter.notifyDataSetChanged()
                    // The 200 ms delay lets the newly checked row be drawn before the popup
                    // closes.
                    Handler(Looper.getMainLooper()).postDelayed({
                        dismiss()
                    }, 200)
                }
                // This fires for disabled rows too, with enable false and the selection unchanged.
                // The view passed is the popup's content view, not the tapped row.
                mSingleItemClick?.onItemClick(parent, position, enable)
            } else {
                // This toggles by value: with [1, 3], tapping 3 leaves [1] and tapping 2 gives [1,
                // 3, 2], in tap order.
                if (mSelectArray.contains(position)) {
                    mSelectArray.remove(position)
                } else
                    mSelectArray.add(position)
                adapter.setSelectArray(mSelectArray)
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun showMenu() {
        // A fresh view is inflated on each call, so each showMenu builds new widgets and a new
        // adapter from the current settings.
        val contentView: View =
            LayoutInflater.from(mContext).inflate(com.obrelor.base.R.layout.layout_bottom_menu, null, false)
        initMenuList(contentView)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        mPop = PopupWindow(contentView, -1, -2)
        mPop?.let {
            it.animationStyle = com.obrelor.base.R.style.bottomPopAnimStyle
            it.isFocusable = true
            it.isOutsideTouchable = true
            // The background drawable, together with outside touch, lets a tap outside the popup
            // close it.
            it.setBackgroundDrawable(BitmapDrawable())
            // Whatever closes the popup runs this listener, so the window always returns to full
            // brightness.
            it.setOnDismissListener { setWindowAlpha(false) }
            it.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
            setWindowAlpha(true)
        }
    }

    private fun setWindowAlpha(isOpen: Boolean) {
        // The cast requires mContext to be an Activity whenever showMenu is used.
        val window: Window = (mContext as Activity).window
        val params: WindowManager.LayoutParams = window.attributes
        window.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        // Alpha goes from 1 to 0.5 on open and back from 0.5 to 1 on close, over 400 ms. The same
        // params object is written back to the window on each frame.
        val valueAnimator: ValueAnimator =
            if (isOpen) ValueAnimator.ofFloat(1f, 0.5f) else ValueAnimator.ofFloat(0.5f, 1f)
        valueAnimator.duration = 400
        valueAnimator.addUpdateListener { animation ->
            params.alpha = animation.animatedValue as Float
            window.attributes = params
        }
        valueAnimator.start()
    }

    private fun dismiss() {
        // Checking isShowing stops a second dismiss, for example when the delayed single-choice
        // dismiss runs after the user already closed the popup.
        if (mPop != null && mPop?.isShowing!!) mPop?.dismiss()
    }

    interface SingleItemClick {
        /**
         * enable defaults to true, so implementers that ignore it still compile against calls that
         * omit it.
         */
        fun onItemClick(view: View, position: Int, enable: Boolean = true)
    }

    interface MultipleItemClick {
        fun onMultipleClick(indexs: MutableList<Int>)
    }

    /**
     * It is an inner class because rows depend on showChoice, mItemEnableList, mCustom and the
     * icon arrays of the enclosing menu.
     */
    inner class MenuAdapter(var mContext: Context, var type: Int, var menus: MutableList<String>) :
        BaseAdapter() {
        private var mSelected = -1
        private var mChoiceArray: MutableList<Int> = mutableListOf()
        fun setSelectIndex(index: Int) {
            mSelected = index
        }

        fun setSelectArray(indexs: MutableList<Int>) {
            mChoiceArray = indexs
        }

        override fun getCount(): Int {
            return menus.size
        }

        override fun getItem(position: Int): Any {
            return menus[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val menuName: String = menus[position]
            val holder: MenuHolder
            val contentView: View
            // Recycled rows reuse the MenuHolder stored in their tag, which avoids repeated
            // findViewById calls.
            if (convertView == null) {
                holder = MenuHolder()
                contentView = LayoutInflater.from(mContext)
                    .inflate(com.obrelor.base.R.layout.item_bottom_menu_layout, parent, false)
                holder.mTextOption = contentView.findViewById(com.obrelor.base.R.id.text_option)
                holder.mTextCustom = contentView.findViewById(com.obrelor.base.R.id.text_custom)
                holder.mImageCheck = contentView.findViewById(com.obrelor.base.R.id.item_check)
                contentView.tag = holder
            } else {
                holder = convertView.tag as MenuHolder
                contentView = convertView
            }
            // These changes are applied only when showChoice is false. Since showChoice is fixed
            // for the whole menu, recycled rows never need them undone.
            if (!showChoice) {
                holder.mTextOption!!.gravity = Gravity.CENTER
                holder.mTextOption!!.setTextSize(2, 16f)
                holder.mImageCheck!!.visibility = View.GONE
            }
            holder.mTextOption!!.text = menuName
            val enable =
                if (mItemEnableList.isEmpty()) true else if (mItemEnableList.isNotEmpty()) mItemEnableList[position] else false
            // This combines both modes, since in each mode the unused state cannot match any
            // position.
            val selected = (mSelected == position) || mChoiceArray.contains(position)
            // Disabled rows are always grey. Enabled rows are red when selected and black
            // otherwise while choices are shown, and use another black when they are not.
            val color =
                if (enable) {
                    if (showChoice) {
                        if (selected) R.color.red_ff6905 else R.color.black_454a52
                    } else R.color.black_192029
                } else R.color.gray_99a2ad
            holder.mTextOption!!.setTextColor(mContext.resources.getColor(color))
            // Only the last row shows mCustom: with 3 options, row 2 gets it and rows 0 and 1 are
            // cleared, so recycled views carry no stale text.
            holder.mTextCustom!!.text = if (position == count - 1) mCustom else ""
            // The icon is chosen from the arrays by the adapter's type, giving single-choice and
            // multiple-choice rows different images.
            holder.mImageCheck!!.setImageResource(if (selected) CHECKED[type] else UNCHECKED[type])
            return contentView
        }
    }

    class MenuHolder {
        var mTextOption: AppCompatTextView? = null
        var mTextCustom: AppCompatTextView? = null
        var mImageCheck: AppCompatImageView? = null
    }

    /**
     * These values are also the indexes into CHECKED and UNCHECKED.
     */
    companion object {
        const val SINGLE = 0
        const val MULTIPLE = 1
    }


}
