/*
 * Builds a settings-style row as a FrameLayout. The constructor inflates LayoutFuncViewBinding,
 * adds its root as the only child, and styles the title, content text and arrow from the
 * FunctionViewLayout XML attributes. onDraw draws optional top and bottom divider lines with one
 * shared stroke paint, using the width stored in onMeasure and the height stored in onSizeChanged.
 * After construction, callers change the row through the public setters, which act directly on the
 * bound views.
 */
package com.obrelor.base.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.obrelor.base.R
import com.obrelor.base.base.enable
import com.obrelor.base.base.visible
import com.obrelor.base.databinding.LayoutFuncViewBinding
import com.obrelor.base.utils.DisplayUtil

/**
 * Description : 自定义通用UI界面
 */
class FunctionViewLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

    var mContext: Context = context
    private lateinit var mBinding: LayoutFuncViewBinding

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var showArrow = true
    private var showTopLine = false
    private var showBottomLine = false
    private var mViewWidth = 0
    private var mViewHeight = 0

    init {
        // attachToParent is false so the root is added exactly once, by the addView call below;
        // passing this as parent still lets the root's layout params be built for a FrameLayout.
        mBinding = LayoutFuncViewBinding.inflate(LayoutInflater.from(mContext), this, false)
        this.addView(mBinding.root)
        mPaint.color = Color.parseColor("#e6e9eb")
        mPaint.style = Paint.Style.STROKE
        // The divider stroke width comes from DisplayUtil.dpTopx for 0.5f, and onDraw offsets each
        // line from the edge by that same value.
        mPaint.strokeWidth = DisplayUtil.dpTopx(
            mContext, 0.5f
        ).toFloat()
        // attr may be null when the view is built in code; then every read in initAttrs returns
        // its default.
        val mTypeArray = mContext.obtainStyledAttributes(attr, R.styleable.FunctionViewLayout)
        // initAttrs recycles the TypedArray at its end, so mTypeArray must not be read after this
        // call.
        initAttrs(mTypeArray)
        setWillNotDraw(false)   // 解决继承自ViewGroup的布局不会走onDraw的问题
    }

    private fun initAttrs(mTypeArray: TypedArray) {
        // An id of 0, the default, passed to setCompoundDrawablesWithIntrinsicBounds leaves the
        // title without a left drawable.
        val iconId =
            mTypeArray.getResourceId(R.styleable.FunctionViewLayout_func_icon, 0)   // 图标
        val title = mTypeArray.getString(R.styleable.FunctionViewLayout_func_title)     // 名称
        // Sizes are read as pixels and written straight to the TextView paint rather than through
        // setTextSize; the default is the DisplayUtil.spTopx result for 16f.
        val titleSize = mTypeArray.getDimensionPixelSize(    // 名称字体大小
            R.styleable.FunctionViewLayout_func_title_size, DisplayUtil.spTopx(mContext, 16f).toInt()
        )
        val titleColor = mTypeArray.getColor(   // 名称颜色
            R.styleable.FunctionViewLayout_func_title_color, Color.parseColor("#192019")
        )
        val content = mTypeArray.getString(R.styleable.FunctionViewLayout_func_content) // 内容
        val contentSize =
            mTypeArray.getDimensionPixelSize(   // 内容字体大小
                R.styleable.FunctionViewLayout_func_content_size,
                DisplayUtil.spTopx(mContext, 14f).toInt()
            )
        val contentColor = mTypeArray.getColor( // 内容颜色
            R.styleable.FunctionViewLayout_func_content_color,
            Color.parseColor("#636970")
        )
        val isShowContent =
            mTypeArray.getBoolean(R.styleable.FunctionViewLayout_func_content_visible, true)    // 是否显示默认内容
        // A background id of 0 passed to setBackgroundResource leaves the content with no
        // background.
        val contentBg =
            mTypeArray.getResourceId(R.styleable.FunctionViewLayout_func_content_background, 0) // 内容背景

        // These flags are kept as fields: onDraw reads the two line flags on every draw, and both
        // default to off.
        showArrow = mTypeArray.getBoolean(R.styleable.FunctionViewLayout_show_arrow, true)
        showTopLine = mTypeArray.getBoolean(R.styleable.FunctionViewLayout_show_top_line, false)
        showBottomLine = mTypeArray.getBoolean(R.styleable.FunctionViewLayout_show_bottom_line, false)

        mBinding.apply {
            textFuncTitle.apply {
                // A missing title or content attribute becomes an empty string instead of null.
                setText(title ?: "")
                paint.textSize = titleSize.toFloat()
                setTextColor(titleColor)
                setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0)
            }
            textFuncContent.apply {
                setText(content ?: "")
                paint.textSize = contentSize.toFloat()
                visible(isShowContent)
                setBackgroundResource(contentBg)
                setTextColor(contentColor)
            }
            imageArrow.apply {
                visible(showArrow)
            }
        }

        mTypeArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The lines use the size from the width spec rather than the measured width; for example,
        // an AT_MOST spec of 1080 px gives 1080 px lines.
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The height is only known after layout assigns a size; before that it is 0, so a bottom
        // line would sit above the view.
        mViewHeight = h
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showTopLine) {
            // The top line is centred at y equal to the dpTopx value. If that value is 2 px, the
            // stroke covers y 1 to 3.
            canvas.drawLine(
                0f, DisplayUtil.dpTopx(mContext, 0.5f).toFloat(), mViewWidth.toFloat(), DisplayUtil.dpTopx(
                    mContext, 0.5f
                ).toFloat(), mPaint
            )
        }
        if (showBottomLine) {
            // The bottom line is centred the same distance above the bottom edge; for example, a
            // height of 120 with a value of 2 gives y = 118.
            canvas.drawLine(
                0f, mViewHeight.toFloat() - DisplayUtil.dpTopx(
                    mContext, 0.5f
                ), mViewWidth.toFloat(), mViewHeight.toFloat() - DisplayUtil.dpTopx(
                    mContext, 0.5f
                ), mPaint
            )
        }
    }

    /**
     * Returns the content TextView itself, so callers can attach listeners or restyle it beyond
     * what these setters offer.
     */
    fun getContentView(): View = mBinding.textFuncContent

    /**
     * The arrow's visibility follows the enabled flag here, which can override the show_arrow
     * attribute set at inflation.
     */
    fun setLayoutEnable(isEnable: Boolean) {
        mBinding.apply {
            textFuncTitle.enable(isEnable)
            textFuncContent.enable(isEnable)
            imageArrow.visible(isEnable)
        }
    }

    /**
     * Works like setLayoutEnable, but leaves the title untouched.
     */
    fun setContentEnable(isEnable: Boolean) {
        mBinding.apply {
            textFuncContent.enable(isEnable)
            imageArrow.visible(isEnable)
        }
    }

    /**
     * Only replaces the text; visibility set by func_content_visible or setVisibleContent is
     * unchanged.
     */
    fun setContent(content: String) {
        mBinding.textFuncContent.text = content
    }

    fun setVisibleContent(isVisible: Boolean) {
        mBinding.textFuncContent.visible(isVisible)
    }
}
