/*
 * Draws a line chart over a gradient-filled area inside the padding, with the max label at top
 * left and X labels below. setHourData and setMonthData both go through show, which stores the
 * series, scale and labels and requests a redraw. onDraw computes all geometry from the current
 * size on each pass. An average below 0 means no average line.
 */
package com.obrelor.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.obrelor.base.R

/**
 * The curve of a monthly report: traffic per day of the month or per hour of the day, as a line
 * over a filled area, with the Y-axis maximum and, for days, the dotted average line.
 */
class MyChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val topColor: Int
    private val bottomColor: Int
    private val selectColor: Int
    private val dottedColor: Int
    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3f }
    private val areaPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dottedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 2f; pathEffect = DashPathEffect(floatArrayOf(8f, 8f), 0f)
    }

    /**
     * The data points, spread evenly from the left to the right edge of the plot.
     */
    private var values: List<Float> = emptyList()
    private var max = 0f
    /**
     * A negative value (as setHourData passes) turns off the dotted line.
     */
    private var average = -1f
    private var maxLabel = ""
    private var xLabels: List<String> = emptyList()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MyChartView)
        // A colour set in the layout replaces each default here; the dotted line falls back to the
        // line colour.
        topColor = a.getColor(R.styleable.MyChartView_top_color, 0x66FF6905)
        bottomColor = a.getColor(R.styleable.MyChartView_bottom_color, 0x00FF6905)
        selectColor = a.getColor(R.styleable.MyChartView_select_color, 0xFFFF6905.toInt())
        dottedColor = a.getColor(R.styleable.MyChartView_dotted_line_color, selectColor)
        axisPaint.color = a.getColor(R.styleable.MyChartView_coordinate_color, 0xFFE6E9EB.toInt())
        textPaint.color = a.getColor(R.styleable.MyChartView_coordinate_text_color, 0xFF99A2AD.toInt())
        a.recycle()
        // Scaled density makes the 10-unit text follow the user's font size setting.
        textPaint.textSize = 10 * resources.displayMetrics.scaledDensity
        linePaint.color = selectColor
        dottedPaint.color = dottedColor
    }

    /** Traffic of the 24 hours, drawn up to [max]. */
    fun setHourData(data: List<Float>, max: Float) {
        // Labels every sixth index, so 24 values get 0:00, 6:00, 12:00 and 18:00, with empty
        // strings elsewhere.
        show(data, max, -1f, "", List(data.size) { if (it % 6 == 0) "$it:00" else "" })
    }

    /** Traffic of the days of [month], drawn up to [max] (labelled [maxLabels]) with the [average] of the days with traffic. */
    fun setMonthData(data: List<Float>, month: String, average: Float, max: Float, maxLabels: List<String>) {
        // Labels every seventh day as month-day counting from 1 (days 1, 8, 15, 22 and 29); only
        // the first max label is shown.
        show(data, max, average, maxLabels.firstOrNull() ?: "", List(data.size) { if (it % 7 == 0) "$month-${it + 1}" else "" })
    }

    private fun show(data: List<Float>, max: Float, average: Float, maxLabel: String, labels: List<String>) {
        values = data
        this.max = max
        this.average = average
        this.maxLabel = maxLabel
        xLabels = labels
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = textPaint.textSize
        val left = paddingLeft.toFloat()
        // One and a half text heights are reserved above and below, for the max label and the X
        // labels.
        val top = paddingTop + text * 1.5f
        val right = (width - paddingRight).toFloat()
        val bottom = height - paddingBottom - text * 1.5f
        canvas.drawText(maxLabel, left, top - text * 0.5f, textPaint)
        canvas.drawLine(left, bottom, right, bottom, axisPaint)
        // The max label and the axis are drawn even without data; a non-positive max would divide
        // by zero in y, so it stops here.
        if (values.isEmpty() || max <= 0f || right <= left) return
        // With a single value the step is 0, so the series is one point and the area has no width.
        val step = if (values.size > 1) (right - left) / (values.size - 1) else 0f
        // Maps a value to a pixel row, clamped to the plot. With top 45, bottom 155 and v = max /
        // 2, y is 155 - 110 * 0.5 = 100.
        fun y(v: Float) = bottom - (bottom - top) * (v / max).coerceIn(0f, 1f)
        val line = Path()
        values.forEachIndexed { i, v -> if (i == 0) line.moveTo(left, y(v)) else line.lineTo(left + i * step, y(v)) }
        // The area copies the line and closes it down to the axis at both ends, so the gradient
        // fills only below the curve.
        val area = Path(line).apply {
            lineTo(left + (values.size - 1) * step, bottom)
            lineTo(left, bottom)
            close()
        }
        areaPaint.shader = LinearGradient(0f, top, 0f, bottom, topColor, bottomColor, Shader.TileMode.CLAMP)
        canvas.drawPath(area, areaPaint)
        canvas.drawPath(line, linePaint)
        // NaN fails every comparison, but the explicit check keeps the meaning clear.
        if (average >= 0f && !average.isNaN()) {
            canvas.drawLine(left, y(average), right, y(average), dottedPaint)
        }
        // Labels share the points' X positions, and empty labels are skipped.
        xLabels.forEachIndexed { i, label ->
            if (label.isNotEmpty()) canvas.drawText(label, left + i * step, bottom + text * 1.2f, textPaint)
        }
    }
}
