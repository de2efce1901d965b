/*
 * Draws a horizontal bar: a pill-shaped background across the full width, then a rounded gradient
 * bar whose length is the animated value over max. setValue caps the target at max and animates
 * from the current value over 500 ms, invalidating the view on each frame. onMeasure supplies the
 * width and height that onDraw uses.
 */
package com.obrelor.base.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.obrelor.resource.R

/**
 * @description 水平渐变进度条，进度变化带动画
 */

class HorizontalProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val GRADIENT_COLORS =
        intArrayOf(Color.parseColor("#FF9B29"), Color.parseColor("#FF6905"))
    private var mMaxValue = 100f
    private var mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Holds the animated value in the same units as mMaxValue; onDraw divides it by mMaxValue.
     */
    private var mPercent = 0f
    private var mRectF = RectF()
    private var mWidth = 0f
    private var mHeight = 0f
    private var mAnimator = ValueAnimator()
    /**
     * Changing max neither redraws nor rescales the current value; it applies from the next draw
     * and the next setValue.
     */
    var max: Float
        get() = mMaxValue
        set(maxCount) {
            mMaxValue = maxCount
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var radius = mHeight / 2

        //背景
        mRectF[0F, 0F, mWidth] = mHeight
        mPaint.setColor(Color.parseColor("#F2F5F7"))
        canvas.drawRoundRect(mRectF, radius, radius, mPaint)
        // Only the background is drawn until the first setValue moves the value off 0.
        if (mPercent == 0f) return
        //计算线条长度
        val percent = mPercent / mMaxValue
        val widthPercent = mWidth * percent
        // A bar shorter than the height shrinks to a square centred vertically. For example,
        // height 16, width 300 and value 4 of 100 give 12 px, a rect from y 2 to 14 and a radius
        // of 6.
        if (widthPercent < mHeight) { //计算半径
            radius = widthPercent / 2
            mRectF.set(
                0f,
                (mHeight - widthPercent) / 2,
                widthPercent,
                mHeight - (mHeight - widthPercent) / 2
            )
        } else {
            mRectF[0F, 0F, widthPercent] = mHeight
        }
        //着色器
        val linearGradient = LinearGradient(
            0f, 0f, mWidth * percent, 0f, GRADIENT_COLORS,
            null, Shader.TileMode.CLAMP
        )
        mPaint.setShader(linearGradient)

        //绘制内部矩形
        canvas.drawRoundRect(mRectF, radius, radius, mPaint)
        // Clears the shader so the next frame's background is drawn in its plain colour.
        mPaint.setShader(null)
    }

    fun setValue(value: Float) {
        //不超过最大值
        val animatorValue = if (value > mMaxValue) mMaxValue else value
        startAnimator(mPercent, animatorValue)
    }

    private fun startAnimator(start: Float, end: Float, animTime: Long = 500L) {
        // Cancelling stops an earlier animation from writing to mPercent. The new one starts from
        // the current, possibly mid-animation, value, so quick updates stay continuous.
        mAnimator.cancel()
        mAnimator = ValueAnimator.ofFloat(start, end)
        mAnimator.duration = animTime
        mAnimator.addUpdateListener { animation ->
            mPercent = animation.animatedValue as Float
            invalidate()
        }
        mAnimator.start()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // An UNSPECIFIED width gives 0; any height other than EXACTLY falls back to the dp16
        // dimension.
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
        mHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> {
                heightSize.toFloat()
            }

            MeasureSpec.AT_MOST -> {
                context.resources.getDimension(R.dimen.dp16)
            }

            else -> {
                context.resources.getDimension(R.dimen.dp16)
            }
        }

        setMeasuredDimension(mWidth.toInt(), mHeight.toInt())
    }
}
