/*
 * Draws a circular progress ring: a full background circle, then a gradient arc that runs
 * clockwise from the top in proportion to current over max, with the percentage text in the
 * centre. init sets up the three paints from the GradientProgress attributes. onMeasure fixes the
 * size and radius, and onDraw rebuilds the arc rectangle, the gradient and the label on every
 * frame. setCurrent requests a redraw through postInvalidate, while setMaxProgress only stores the
 * value, which takes effect at the next draw.
 */
package com.obrelor.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.obrelor.base.R

/**
 * @describe：圆弧式渐变进度条
 */
class GradientProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    //控件宽高
    private var mHeight = 0f
    /**
     * mWidth and mHeight hold the sizes chosen in onMeasure and bound the arc rectangle.
     */
    private var mWidth = 0f
    /**
     * Divisor for the percentage; any progress at or above it draws a full ring.
     */
    private var mMaxProgress = 100f
    private var mCurProgress = 0f
    private var mColors = intArrayOf()
    /**
     * Width halved minus the stroke width; onDraw uses it only for the gradient's end points.
     */
    private var mRadius = 0f

    /**
     * 画笔：进度条，背景圆环，进度值显示
     */
    private var mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 中间进度百分比
     */
    private var mTextSize = 0f
    /**
     * Read in init and copied onto mTextPaint; later changes to these fields do not reach the
     * paint.
     */
    private var mTextColor = 0

    /**
     * 进度条宽度
     */
    private var mProgressWidth = 0f
    /**
     * Rounds half away from zero. At density 2.75, 15 dip gives 41.25 + 0.5 = 41.75, which
     * onMeasure's toInt turns into 41.
     */
    private fun dipToPx(dip: Int): Float {
        val density = context.resources.displayMetrics.density
        return (dip * density + if (dip >= 0) 0.5f else -0.5f)
    }

    /**
     * 最大进度
     * @param maxProgress
     */
    fun setMaxProgress(maxProgress: Float) {
        mMaxProgress = maxProgress
    }

    /**
     * 当前进度
     * @param curProgress
     */
    fun setCurrent(curProgress: Float) {
        mCurProgress = curProgress
        // postInvalidate schedules onDraw on the UI thread, so this can be called from any thread.
        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // An UNSPECIFIED width gives 0 and nothing is visible; AT_MOST takes all the offered
        // width.
        mWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> {
                widthSize.toFloat()
            }

            MeasureSpec.AT_MOST -> {
                widthSize.toFloat()
            }

            else -> {
                0f
            }
        }
        // Only an EXACTLY height is honoured; otherwise the height is 15 dp, so a round ring needs
        // an exact height equal to the width.
        mHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> {
                heightSize.toFloat()
            }

            MeasureSpec.AT_MOST -> {
                dipToPx(15)
            }

            else -> {
                dipToPx(15)
            }
        }
        // Uses mProgressWidth, which init has already set; for example, width 300 and stroke 36
        // give 114.
        mRadius = mWidth / 2 - mProgressWidth
        setMeasuredDimension(mWidth.toInt(), mHeight.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The oval is inset by a full stroke on each side, so a centred stroke leaves a
        // half-stroke gap: width 300 and stroke 36 give an oval from 36 to 264.
        val rectF = RectF(mProgressWidth, mProgressWidth, (mWidth - mProgressWidth), (mHeight - mProgressWidth))
        //背景圆环
        canvas.drawArc(rectF, 0f, 360f, false, mCirclePaint)

        //进度条
        //计算进度百分比
        val percent = if (mCurProgress >= mMaxProgress) {
            1.toFloat()
        } else {
            mCurProgress / mMaxProgress
        }
        //着色器
        val linearGradient = LinearGradient(
            mRadius, mRadius, mWidth / 2 + mRadius, mWidth / 2 + mRadius,
            intArrayOf(resources.getColor(com.obrelor.resource.R.color.red_ff9b29), resources.getColor(com.obrelor.resource.R.color.red_ff6905)),
            null, Shader.TileMode.CLAMP
        )
        mPaint.setShader(linearGradient)
        //绘制，270度为从最上面开始
        if (percent > 0f) {
            // A positive sweep draws clockwise from the top; 0.25 gives 90 degrees, and the round
            // caps stretch each end by half a stroke.
            canvas.drawArc(rectF, 270f, 360 * percent, false, mPaint)
        }

        //百分比
        val per = (percent * 100).toInt()
        val perString = "$per%"
        val rect = Rect() //能够包围整个文本的最小的矩形
        mTextPaint.getTextBounds(
            perString,
            0,
            perString.length,
            rect
        ) //获得将文本包围起来的矩形大小
        val textX = mWidth / 2
        val fontMetrics = mTextPaint.fontMetricsInt
        // Moves the baseline so the text box is centred: a top of -28 and a bottom of 7 give 35 /
        // 2 = 17 in integer division, then 17 - 7 = 10.
        val offY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom // 计算y轴上需要移动的距离
        // Uses the laid-out height, not mHeight, for the vertical centre.
        val textY = (height / 2 + offY).toFloat() // baseline y轴坐标
        canvas.drawText(perString, textX, textY, mTextPaint)
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientProgress)

        //中间百分比文字大小
        mTextSize = typedArray.getDimensionPixelSize(
            R.styleable.GradientProgress_progress_text_size,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f, resources.displayMetrics).toInt()
        ).toFloat()

        //中间百分比文字颜色
        mTextColor = typedArray.getColor(R.styleable.GradientProgress_progress_text_color, resources.getColor(com.obrelor.resource.R.color.black_192029))

        //进度条宽度
        mProgressWidth = typedArray.getDimension(R.styleable.GradientProgress_progress_width, dipToPx(12))
        typedArray.recycle()

        //进度条画笔
        mPaint.strokeWidth = mProgressWidth
        mPaint.style = Paint.Style.STROKE
        //设置圆角笔触，末端圆角
        mPaint.strokeCap = Paint.Cap.ROUND

        //背景圆环画笔
        mCirclePaint.strokeWidth = mProgressWidth
        mCirclePaint.color = resources.getColor(com.obrelor.resource.R.color.gray_f2f5f7)
        mCirclePaint.style = Paint.Style.STROKE
        //设置圆角笔触，末端圆角
        mCirclePaint.strokeCap = Paint.Cap.ROUND

        //进度值显示画笔
        mTextPaint.strokeWidth = 3f
        mTextPaint.typeface = Typeface.DEFAULT_BOLD
        //居中，默认left
        mTextPaint.textAlign = Paint.Align.CENTER

        mTextPaint.textSize = mTextSize
        mTextPaint.color = mTextColor
    }
}
