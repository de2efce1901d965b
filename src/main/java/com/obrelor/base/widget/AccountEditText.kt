/*
 * Provides an account input field that draws a clear button inside its right edge and shows an up
 * or down arrow as its right compound drawable. A text watcher and a focus listener set the flags
 * that onDraw checks before painting the clear button. onTouchEvent maps ACTION_DOWN positions
 * either to the arrow zone or to the clear zone just left of it. A tap on the arrow toggles
 * isExpand, swaps the arrow and notifies the ExpandListener; a tap on the clear zone empties the
 * text. Input passes a character filter and a byte-length limit read from the content_len
 * attribute.
 */
package com.obrelor.base.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.obrelor.base.utils.ByteLenFilter
import com.obrelor.base.utils.getMASCIIFilter
import com.obrelor.resource.R

class AccountEditText @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.editTextStyle
) : AppCompatEditText(mContext, attrs, defStyle) {
    private val mDefUpRes = R.mipmap.ic_arrow_up
    private val mDefDownRes = R.mipmap.ic_arrow_down
    /**
     * These arrow drawables are swapped in by setRightDrawable for the expanded and folded states.
     */
    private val mExpandBmp = ContextCompat.getDrawable(mContext, mDefUpRes) //向上的箭头
    private val mFoldBmp = ContextCompat.getDrawable(mContext, mDefDownRes) //向下的箭头
    /**
     * The width of this bitmap becomes mBtnWidth, which is used as both sides of the drawn button
     * and as the width of each touch zone.
     */
    private val mClearBmp =
        BitmapFactory.decodeResource(mContext.resources, R.mipmap.ic_edit_clear) //清除按钮
    private var mExpandListener: ExpandListener? = null
    private var mBtnPadding = resources.getDimensionPixelSize(R.dimen.dp8) //右边按钮的间隔
    private var mPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG) //抗锯齿
    private var mTextPaddingRight: Int
    /**
     * Stays Int.MAX_VALUE, meaning no byte limit, unless content_len is set in XML.
     */
    private var mMaxLen = Int.MAX_VALUE
    private var isClearShow = false //是否显示清除按钮
    private var isExpand = false //是否展开账号列表
    private var mBtnWidth: Int
    private var isFocus = false

    init {
        val typeArray = mContext.obtainStyledAttributes(attrs, com.obrelor.base.R.styleable.AccountEditText)
        mMaxLen = typeArray.getInt(com.obrelor.base.R.styleable.AccountEditText_content_len, Int.MAX_VALUE)
        typeArray.recycle()
        mPaint.style = Paint.Style.FILL
        mBtnWidth = mClearBmp.width
        //设置文字和删除图标的间距
        mTextPaddingRight = mBtnWidth + mBtnPadding + context.resources.getDimensionPixelSize(R.dimen.dp8)
        compoundDrawablePadding = mTextPaddingRight
        //不接受表情,最大长度
        filters = arrayOf<InputFilter>(getMASCIIFilter(), ByteLenFilter(mMaxLen))
        //监听文字输入
        addTextChangedListener(TextWatchImpl())
        //设置图标
        setRightDrawable(isExpand)
        //设置焦点
        setOnFocusChangeListener { _, hasFocus ->
            isFocus = hasFocus
            // Redrawing on each focus change makes the clear button appear or disappear with
            // focus.
            postInvalidate()
        }
    }

    private inner class TextWatchImpl : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            // The clear button is shown only while there is text.
            isClearShow = text.toString().isNotEmpty()

            postInvalidate()
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The button is drawn between width + scrollX - (paddingRight + mBtnPadding + 2 *
        // mBtnWidth) and one mBtnWidth further right, and is centred vertically. scrollX is added
        // because the canvas is translated when the text scrolls horizontally.
        if (isClearShow && isFocus) { //显示清除按钮
            //画清除按钮
            drawClearButton(canvas)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        //点击展开按钮
        val x = event.x
        val width = width.toFloat()
        val offset = paddingRight.toFloat()
        val clickOffset = mBtnPadding.toFloat()
        if (event.action == MotionEvent.ACTION_DOWN) {
            //设置展开事件监听
            if (x > width - mBtnWidth - clickOffset - offset && x < width - offset && event.y < height) {
                isExpand = !isExpand
                setRightDrawable(isExpand)
                mExpandListener?.onExpandListener(isExpand)
                // Returning true consumes the press, so the base class does not move the cursor or
                // take focus.
                return true
            } else if (isClearShow && isFocus && x > width - 2 * mBtnWidth - clickOffset - offset && x < width - mBtnWidth - clickOffset - offset && event.y < height) {
                // Emptying the text triggers afterTextChanged, which clears isClearShow and
                // redraws without the button.
                setText("")
                return true
            }
        }

        return super.onTouchEvent(event)
    }

    /*
     * 目前没用线程，检测到输入/删除等事件的时候，就进行图片的绘制
     */
    private fun drawClearButton(canvas: Canvas) {
        // 按钮的矩形
        val right = Rect(
            width + scrollX - (paddingRight + mBtnPadding + 2 * mBtnWidth),
            (height - mBtnWidth) / 2,
            width + scrollX - (paddingRight + mBtnPadding + mBtnWidth),
            (height - mBtnWidth) / 2 + mBtnWidth
        )
        //画个右边的按钮出来
        canvas.drawBitmap(mClearBmp, null, right, mPaint)
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnExpandListener(listener: ExpandListener) {
        this.mExpandListener = listener
    }

    /**
     * 设置右侧按钮逻辑
     *
     * @param isUp 是否展开
     */
    private fun setRightDrawable(isUp: Boolean) {
        // Expanding hides the keyboard and clears focus, which also hides the clear button through
        // the focus listener. Folding requests focus again.
        if (isUp) { //展开按钮
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
            clearFocus()
        } else {
            requestFocus()
        }
        val drawable = if (isUp) mExpandBmp else mFoldBmp
        // setCompoundDrawables does not size the drawable, so bounds are set here from its minimum
        // size.
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // The left, top and bottom drawables are kept; only the right one is replaced.
        setCompoundDrawables(
            compoundDrawables[0],
            compoundDrawables[1],
            drawable,
            compoundDrawables[3]
        )
    }

    /**
     * Folds the arrow from code without notifying mExpandListener.
     */
    fun closeExpand() {
        isExpand = false
        setRightDrawable(false)
    }

    /**
     * Declared as a fun interface so callers can pass a lambda to setOnExpandListener.
     */
    fun interface ExpandListener {
        fun onExpandListener(isExpand: Boolean)
    }
}
