/*
 * Converts dp and sp to pixels using the device's display metrics, and formats transfer rates as
 * text. formatSpeedKB picks the largest unit whose threshold the value exceeds. byteToMbps turns a
 * byte count into megabits rounded to two decimals; for example, 1250000 gives 10.0.
 */
package com.obrelor.base.utils

import android.content.Context
import android.util.TypedValue
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlin.math.roundToInt

object DisplayUtil {
    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    @JvmStatic
    fun dpTopx(mContext: Context, dp: Float): Int {
        // toInt truncates, so 10.9 px becomes 10.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.resources.displayMetrics).toInt()
    }

    /**
     * sp转px
     * @param mContext
     * @param sp
     * @return
     */
    @JvmStatic
    fun spTopx(mContext: Context, sp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, mContext.resources.displayMetrics)

    /**
     * 格式化速率
     * @param KB
     * @return
     */
    @JvmStatic
    fun formatSpeedKB(KB: String): String {
        if (KB.isBlank()) {
            return "0.0KB/s"
        }
        // toFloat throws NumberFormatException for non-numeric text such as "abc".
        val speed = KB.toFloat()
        val decimalFormat = DecimalFormat("0.0")
        // A fixed '.' keeps the output the same in locales that use a decimal comma.
        val symbols = DecimalFormatSymbols().apply {
            decimalSeparator = '.' // 设置为点号
        }
        decimalFormat.decimalFormatSymbols = symbols
        return when {
            // The thresholds are strict: 1024 stays "1024.0KB/s", 1536 gives "1.5MB/s" and 2097152
            // gives "2.0GB/s".
            speed > 1024 * 1024 -> {
                // speed KB > 1024 * 1024
                decimalFormat.format(speed / (1024 * 1024.00)) + "GB/s"
            }
            speed > 1024 -> {
                decimalFormat.format(speed / 1024f) + "MB/s"
            }
            else -> {
                decimalFormat.format(speed) + "KB/s"
            }
        }
    }

    /**
     * 格式化速率
     * @param speedKB 字节单位
     * @return Mbps
     */
    @JvmStatic
    fun byteToMbps(speedKB: Long) = if (speedKB == 0L) 0f else ((speedKB * 8 / 1000f / 1000f) * 100).roundToInt() / 100f
}
