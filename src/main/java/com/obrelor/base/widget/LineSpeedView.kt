/*
 * Draws two smoothed line graphs, one for download and one for upload speed samples, each with a
 * gradient stroke and a fading gradient fill beneath it. Callers pass the full sample lists to
 * setSpeedValue, which scales them against the largest speed seen so far and turns them into pixel
 * points. drawPath then rebuilds the stroke paths; for the series selected by isDown, the final
 * segment goes into a separate path that an animator reveals from its start. onDraw paints the
 * strokes and that segment, then rebuilds and paints the fills. onMeasure must run before
 * setSpeedValue, because point positions depend on the measured graph size.
 */
package com.obrelor.base.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.resource.R

class LineSpeedView : View {
    var mContext: Context

    /**
     * Stroke width for the upload, download and animated lines: 2dp converted to pixels.
     */
    private val mLineWidth: Int
    /**
     * A 1dp inset kept on every side; the graph area is the view size minus twice this value.
     */
    private val mDefPadding: Int

    /**
     * Stroke gradient stops, stretched from the first to the last point of the series.
     */
    private val mUpperColors: IntArray
    private val mDownColors: IntArray

    /**
     * Fill gradient stops, applied vertically from the top of the view to the bottom of the graph
     * area.
     */
    private val mUpperFill: IntArray
    private val mDownFill: IntArray

    private val mUpPaint: Paint
    private val mUpFillPaint: Paint
    private val mDownPaint: Paint
    private val mDownFillPaint: Paint
    private val mAnimaPaint: Paint

    private var mDownPath: Path
    private var mDownFillPath: Path
    private var mUpPath: Path
    private var mUpFillPath: Path
    /**
     * Holds only the newest segment of the active series, so it can be animated apart from the
     * rest of its line.
     */
    private var mAnimaPath: Path

    /**
     * Pixel positions derived from upValues, cleared and rebuilt on each setSpeedValue call.
     */
    private val uploadList: MutableList<PointF>
    private val downloadList: MutableList<PointF>


    private var upValues: List<Float>
    private var downValues: List<Float>

    private var mGraphWidth: Int = 0
    private var mGraphHeight: Int = 0

    private var widthSize = 0
    private var heightSize = 0


    /**
     * Horizontal distance in pixels between adjacent samples of each series.
     */
    private var upAveWidth: Float = 0.toFloat()
    private var downAveWidth: Float = 0.toFloat()

    private var mAnimator: ValueAnimator
    /**
     * Length of the animated segment; the dash interval and phase are both derived from it.
     */
    private var mPathLen: Float = 0.toFloat()

    /**
     * Top of the y scale. It starts at 100 and only grows with the largest sample seen, so a
     * single spike flattens every later value until resetLine.
     */
    private var mMaxSpeed = 100f
    /**
     * Selects which series animates its last segment: true for download, false for upload.
     */
    private var isDown: Boolean = false

    private var isTestFinish: Boolean = false


    //x轴点的个数
    private var mXCount = 15

    constructor(mContext: Context) : this(mContext, null) {
    }

    constructor(mContext: Context, set: AttributeSet?) : this(mContext, set, 0)


    /**
     * Builds all paints and paths once; drawPath and onDraw reuse them for the life of the view.
     */
    constructor(mContext: Context, attr: AttributeSet?, defStyle: Int) : super(
        mContext,
        attr,
        defStyle
    ) {
        this.mContext = mContext
        mAnimator = ValueAnimator()
        mDownPath = Path()
        mDownFillPath = Path()
        mUpPath = Path()
        mUpFillPath = Path()
        mAnimaPath = Path()
        mLineWidth = DisplayUtil.dpTopx(this.mContext, 2f)
        mDefPadding = DisplayUtil.dpTopx(this.mContext, 1f)

        mUpperColors = intArrayOf(
            resources.getColor(R.color.yellow_ffdf4a),
            resources.getColor(R.color.red_ff9b29)
        )

        mDownColors = intArrayOf(
            resources.getColor(R.color.green_b5ff88),
            resources.getColor(R.color.green_0de097)
        )
        mUpperFill = intArrayOf(Color.parseColor("#33FF9F2B"), Color.parseColor("#00FF9B29"))
        mDownFill = intArrayOf(Color.parseColor("#1A1CE295"), Color.parseColor("#001CE295"))
        mUpPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mUpFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mDownPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mDownFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mAnimaPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        uploadList = mutableListOf<PointF>()
        downloadList = mutableListOf<PointF>()

        downValues = mutableListOf<Float>()
        upValues = mutableListOf<Float>()

        mUpPaint.style = Paint.Style.STROKE
        mUpPaint.strokeWidth = mLineWidth.toFloat()
        mUpFillPaint.style = Paint.Style.FILL
        mDownPaint.style = Paint.Style.STROKE
        mDownPaint.strokeWidth = mLineWidth.toFloat()
        mDownFillPaint.style = Paint.Style.FILL


        mAnimaPaint.style = Paint.Style.STROKE
        mAnimaPaint.strokeWidth = mLineWidth.toFloat()
    }

    /**
     * Clears the value lists and restores the scale to 100. The point lists and built paths stay
     * as they are until the next setSpeedValue call.
     */
    fun resetLine() {
        downValues = mutableListOf<Float>()
        upValues = mutableListOf<Float>()
        isDown = false
        downAveWidth = 0f
        upAveWidth = 0f
        mMaxSpeed = 100f
        invalidate()
    }

    /**
     * Expects the complete sample history each time, not one new value. Positions are recomputed
     * from scratch on every call.
     */
    fun setSpeedValue(
        downValues: List<Float>,
        upValues: List<Float>,
        isFinish: Boolean,
        isDown: Boolean
    ) {
        this.upValues = upValues
        this.downValues = downValues
        this.isTestFinish = isFinish
        this.isDown = isDown
        downloadList.clear()
        uploadList.clear()


        // Example: a graph width of 280px with 10 samples uses 15 slots, so the spacing is 280/14
        // = 20px; with 20 samples it is 280/19 ≈ 14.7px.
        val xNum = if (downValues.size >= mXCount) downValues.size else mXCount
        downAveWidth = (mGraphWidth.toFloat() / (xNum - 1))

        // The maximum is taken over both series, so upload and download share one y scale.
        for (v in downValues) {
            if (mMaxSpeed < v) {
                mMaxSpeed = v
            }
        }


        val upXNum = if (upValues.size >= mXCount) upValues.size else mXCount
        upAveWidth = (mGraphWidth.toFloat() / (upXNum - 1))

        for (v in upValues) {
            if (mMaxSpeed < v) {
                mMaxSpeed = v
            }
        }

        // A value maps so that 0 sits on the bottom inset and mMaxSpeed on the top inset. Example:
        // height 200, inset 3, graph height 194, max 100, value 50 gives y = 200 - 3 - 97 = 100.
        if (downValues.isNotEmpty()) {
            val step = downValues.size
            for (i in 0 until step) {
                val temp = PointF(
                    downAveWidth * i + mDefPadding,
                    heightSize - mDefPadding - downValues[i] * mGraphHeight / mMaxSpeed
                )
                downloadList.add(temp)
            }
        }

        if (upValues.isNotEmpty()) {
            val step = upValues.size
            for (i in 0 until step) {
                val upPoint = PointF(
                    upAveWidth * i + mDefPadding,
                    heightSize - mDefPadding - upValues[i] * mGraphHeight / mMaxSpeed
                )
                uploadList.add(upPoint)
            }
        }
        drawPath()
    }

    /**
     * Each segment is a cubic whose control points both sit at the horizontal midpoint, one at the
     * start's height and one at the end's. This gives flat tangents at every sample and an
     * S-shaped rise or fall between them.
     */
    private fun drawPath() {
        mUpPath.reset()
        mDownPath.reset()
        mAnimaPath.reset()
        //画上传线段
        if (uploadList.isNotEmpty()) {
            uploadList.forEachIndexed { index, pointF ->
                if (index != uploadList.size - 1) {
                    val nextpoint = uploadList[index + 1]
                    val c1x = (pointF.x + nextpoint.x) / 2
                    val c1y = pointF.y

                    val c2x = (pointF.x + nextpoint.x) / 2
                    val c2y = nextpoint.y

                    val c1 = PointF(c1x, c1y)
                    val c2 = PointF(c2x, c2y)
                    if (0 == index) {
                        mUpPath.moveTo(pointF.x, pointF.y)
                    }
                    // For the active series, the last segment (or the only one when there are two
                    // points) is drawn only in mAnimaPath. This keeps it from appearing fully
                    // drawn before its reveal.
                    if (!isDown) {
                        if (uploadList.size == 2 || index == uploadList.size - 2) {
                            mAnimaPath.moveTo(pointF.x, pointF.y)
                            mAnimaPath.cubicTo(c1.x, c1.y, c2.x, c2.y, nextpoint.x, nextpoint.y)
                            mAnimaPaint.color = resources.getColor(R.color.red_ff9b29)
                        } else {
                            mUpPath.cubicTo(c1.x, c1.y, c2.x, c2.y, nextpoint.x, nextpoint.y)
                        }
                    } else {
                        mUpPath.cubicTo(c1.x, c1.y, c2.x, c2.y, nextpoint.x, nextpoint.y)
                    }
                }
            }
            // The gradient runs along the line from the first to the last point, so the colour
            // shifts with progress rather than with height.
            val uploadGrad = LinearGradient(
                uploadList.first().x, uploadList.first().y,
                uploadList.last().x, uploadList.last().y,
                mUpperColors,
                null, Shader.TileMode.CLAMP
            )
            mUpPaint.shader = uploadGrad
        }

        //画下载线段
        if (downloadList.isNotEmpty()) {

            downloadList.forEachIndexed { index, pointF ->
                if (index != downloadList.size - 1) {
                    val nextpoint = downloadList[index + 1]
                    val c1x = (pointF.x + nextpoint.x) / 2
                    val c1y = pointF.y

                    val c2x = (pointF.x + nextpoint.x) / 2
                    val c2y = nextpoint.y

                    val c1 = PointF(c1x, c1y)
                    val c2 = PointF(c2x, c2y)
                    if (0 == index) {
                        mDownPath.moveTo(pointF.x, pointF.y)
                    }
                    if (isDown) {
                        if (downloadList.size == 2 || index == downloadList.size - 2) {
                            mAnimaPath.moveTo(pointF.x, pointF.y)
                            mAnimaPath.cubicTo(c1.x, c1.y, c2.x, c2.y, nextpoint.x, nextpoint.y)
                            mAnimaPaint.color = resources.getColor(R.color.green_0de097)
                        } else {
                            mDownPath.cubicTo(c1.x, c1.y, c2.x, c2.y, nextpoint.x, nextpoint.y)
                        }
                    } else {
                        mDownPath.cubicTo(c1.x, c1.y, c2.x, c2.y, nextpoint.x, nextpoint.y)
                    }
                }
            }

            val downloadGrad = LinearGradient(
                downloadList.first().x, downloadList.first().y,
                downloadList.last().x, downloadList.last().y,
                mDownColors, null, Shader.TileMode.CLAMP
            )

            mDownPaint.shader = downloadGrad
        }


        // With no animated segment there is nothing to animate, so a plain redraw is enough.
        if (mAnimaPath.isEmpty) {
            invalidate()
        } else {
            val measure = PathMeasure(mAnimaPath, false)
            mPathLen = measure.length
            // Cancels the previous animator so it stops replacing the path effect that the new one
            // sets.
            mAnimator.cancel()
            mAnimator = ValueAnimator.ofFloat(1f, 0f)
            mAnimator.duration = 900
            mAnimator.addUpdateListener {
                val value = it.animatedValue as Float
                // With dash [len, len] and phase len*value, the visible part runs from the
                // segment's start to len*(1-value). The segment is hidden at value 1 and complete
                // at 0.
                val effect = DashPathEffect(
                    floatArrayOf(mPathLen, mPathLen),
                    mPathLen * value
                )
                mAnimaPaint.pathEffect = effect
                invalidate()
            }
            mAnimator.start()
        }
    }

    /**
     * Rebuilds both fill areas on every frame from the current points. The fill follows the full
     * curve, including the segment still being animated.
     */
    private fun drawShadow(canvas: Canvas) {
        val uploadShadowPath = Path()
        val downloadShadowPath = Path()
        if (uploadList.isNotEmpty()) {
            uploadList.forEachIndexed { index, pointF ->
                if (index != uploadList.size - 1) {
                    if (0 == index) {
                        uploadShadowPath.moveTo(pointF.x, pointF.y)
                    }
                    val nextpoint = uploadList[index + 1]
                    val c1x = (pointF.x + nextpoint.x) / 2
                    val c1y = pointF.y

                    val c2x = (pointF.x + nextpoint.x) / 2
                    val c2y = nextpoint.y

                    val c1 = PointF(c1x, c1y)
                    val c2 = PointF(c2x, c2y)
                    uploadShadowPath.cubicTo(c1.x, c1.y, c2.x, c2.y, nextpoint.x, nextpoint.y)
                }
            }
            // Drops straight down from the last point to the graph bottom, runs left to the inset,
            // and closes back to the first point.
            uploadShadowPath.lineTo(uploadList.last().x, (mGraphHeight + mDefPadding).toFloat())
            uploadShadowPath.lineTo(mDefPadding.toFloat(), (mGraphHeight + mDefPadding).toFloat())
            uploadShadowPath.close()
            // The gradient depends only on the view height, not on the data, so a low line shows
            // the paler lower part of the fill.
            val grad = LinearGradient(
                (widthSize / 2.toFloat()), 0f,
                (widthSize / 2.toFloat()), (mGraphHeight).toFloat(),
                mUpperFill, null, Shader.TileMode.CLAMP
            )

            mUpFillPaint.shader = grad
            canvas.drawPath(uploadShadowPath, mUpFillPaint)
        }
        if (downloadList.isNotEmpty()) {

            downloadList.forEachIndexed { index, pointF ->
                if (index != downloadList.size - 1) {
                    if (0 == index) {
                        downloadShadowPath.moveTo(pointF.x, pointF.y)
                    }
                    val nextpoint = downloadList[index + 1]
                    val c1x = (pointF.x + nextpoint.x) / 2
                    val c1y = pointF.y

                    val c2x = (pointF.x + nextpoint.x) / 2
                    val c2y = nextpoint.y

                    val c1 = PointF(c1x, c1y)
                    val c2 = PointF(c2x, c2y)

                    downloadShadowPath.cubicTo(c1.x, c1.y, c2.x, c2.y, nextpoint.x, nextpoint.y)

                }
            }
            downloadShadowPath.lineTo(downloadList.last().x, (mGraphHeight + mDefPadding).toFloat())
            downloadShadowPath.lineTo(mDefPadding.toFloat(), (mGraphHeight + mDefPadding).toFloat())
            downloadShadowPath.close()
            val downGrad = LinearGradient(
                (widthSize / 2.toFloat()), 0f,
                (widthSize / 2.toFloat()), (mGraphHeight).toFloat(),
                mDownFill, null, Shader.TileMode.CLAMP
            )
            mDownFillPaint.shader = downGrad
            canvas.drawPath(downloadShadowPath, mDownFillPaint)
        }
    }

    /**
     * Uses the spec sizes whatever their mode, so wrap_content takes all the space the parent
     * offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        widthSize = MeasureSpec.getSize(widthMeasureSpec)
        mGraphWidth = widthSize - mDefPadding * 2
        heightSize = MeasureSpec.getSize(heightMeasureSpec)
        mGraphHeight = heightSize - mDefPadding * 2
        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * Fills are painted after the strokes, so they lie over the lines.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(mDownPath, mDownPaint)
        canvas.drawPath(mUpPath, mUpPaint)
        canvas.drawPath(mAnimaPath, mAnimaPaint)
        drawShadow(canvas)
    }


}
