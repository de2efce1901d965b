/*
 * Formats epoch-millisecond timestamps and second counts into display strings, parses date strings
 * back to milliseconds, and masks account identifiers for display. The duration helpers split a
 * total second count into day, hour, minute and second parts using the shared constants. They then
 * show only the largest non-zero unit and the units just below it. Account masking sends an
 * all-digit account (as judged by RegexUtil) to phone masking and any other account to email
 * masking.
 */
package com.obrelor.base.utils

import com.obrelor.resource.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StrUtil {
    private const val ONE_DAY_OF_SECOND = 86400
    private const val ONE_HOUR_OF_SECOND = 3600
    private const val ONE_MINUTES_OF_SECOND = 60

    /**
     * 解析系统时间
     *
     * @param millisecond long
     * @param timeFormat String
     */
    @JvmStatic
    fun parseSystemTime(millisecond: Long, timeFormat: String = "yyyy-MM-dd HH:mm:ss"): String {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. Locale.US keeps the digits ASCII whatever the device locale is.
        val simpleDateFormat = SimpleDateFormat(timeFormat, Locale.US)
        return simpleDateFormat.format(millisecond)
    }

    /**
     * 解析系统时间
     *
     * @param time String
     * @param timeFormat String
     */
    @JvmStatic
    fun parseTimeString(time: String, timeFormat: String = "yyyy-MM-dd HH:mm:ss"): Long {
        // This formatter uses the default locale, unlike the formatting methods. A string that
        // cannot be parsed raises ParseException to the caller.
        val simpleDateFormat = SimpleDateFormat(timeFormat)
        var date: Date? = null
        try {
            date = simpleDateFormat.parse(time)
        } catch (e: Exception) {
            throw e
        }
        // parse either returns a Date or throws, so date is non-null when this line is reached.
        return date!!.time
    }

    /**
     * 当前被关闭的系统时间
     *
     * @param millisecond long
     */
    @JvmStatic
    fun getOfflineTime(millisecond: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        return simpleDateFormat.format(millisecond)
    }

    /**
     * 在线时间
     *
     * @param seconds long 总秒数
     */
    @JvmStatic
    fun getOnlineTime(seconds: Long, isNeedSecond: Boolean = false): String {
        // Example: 90061 seconds gives days 1, hours 1 (3661 / 3600), minutes 1 (61 / 60) and
        // second 1, so the result is "1<day> 1<hour> 1<minute>".
        val days = seconds / ONE_DAY_OF_SECOND
        val hours = seconds % ONE_DAY_OF_SECOND / ONE_HOUR_OF_SECOND
        val minutes = seconds % ONE_HOUR_OF_SECOND / ONE_MINUTES_OF_SECOND
        val second = seconds % ONE_MINUTES_OF_SECOND
        var time: String
        if (days > 0) {
            time = days.toString() + Utils.getApp().getString(R.string.common_day)
            time = time + " " + hours + Utils.getApp().getString(R.string.common_hour)
            time = time + " " + minutes + Utils.getApp().getString(R.string.common_minute)
        } else if (hours > 0) {
            time = hours.toString() + Utils.getApp().getString(R.string.common_hour)
            time = time + " " + minutes + Utils.getApp().getString(R.string.common_minute)
        } else if (minutes > 0) {
            time = minutes.toString() + Utils.getApp().getString(R.string.common_minute)
        } else {
            // Seconds appear on their own only for totals under a minute; 0 yields "0" plus the
            // second label.
            time = second.toString() + Utils.getApp().getString(R.string.common_second)
        }
        // Seconds are added only for totals strictly above 60 when isNeedSecond is true. Exactly
        // 60 gives "1<minute>" without seconds.
        if (seconds > ONE_MINUTES_OF_SECOND) {
            if (isNeedSecond) {
                time = time + second + Utils.getApp().getString(R.string.common_second)
            }
        }
        return time
    }

    @JvmStatic
    fun getOnlineTimeNew(seconds: Long, isNeedSecond: Boolean = false): String {
        val days = seconds / ONE_DAY_OF_SECOND
        val hours = seconds % ONE_DAY_OF_SECOND / ONE_HOUR_OF_SECOND
        val minutes = seconds % ONE_HOUR_OF_SECOND / ONE_MINUTES_OF_SECOND
        val second = seconds % ONE_MINUTES_OF_SECOND
        // Values are padded to at least two digits; larger values print in full, for example 123
        // days gives "123".
        val daysStr = String.format("%02d", days)
        val hoursStr = String.format("%02d", hours)
        val minutesStr = String.format("%02d", minutes)
        val secondStr = String.format("%02d", second)
        // Example: 3725 seconds gives hours 1, minutes 2 and second 5, so the result is "01:02",
        // or "01:02:05" when seconds are requested. The minutes-only and seconds-only cases return
        // a bare two-digit number with no unit.
        val time = if (days > 0) {
            "$daysStr:$hoursStr:$minutesStr"
        } else if (hours > 0) {
            "$hoursStr:$minutesStr"
        } else if (minutes > 0) {
            minutesStr
        } else {
            secondStr
        }
        if (seconds > ONE_MINUTES_OF_SECOND) {
            if (isNeedSecond) {
                return "$time:$secondStr"
            }
        }
        return time
    }

    /**
     * 展示账号，如果是纯数字按手机号处理，否则按邮箱处理
     */
    @JvmStatic
    fun parseAccount(account: String): String {
        return if (RegexUtil.isOnlyNumber(account)) parsePhone(account) else parseEmail(account)
    }

    /**
     * 展示邮箱，取@符号前两个字符拼接@后面内容，中间用***隐藏
     */
    @JvmStatic
    fun parseEmail(email: String): String {
        if (email.isNotEmpty()
            && email.contains("@")
            && email.substring(0, email.indexOf("@")).contains(".")
            && email.substring(0, email.indexOf("@")).length >= 2
        ) {
            return email.substring(0, 2) + "***" + email.substring(email.indexOf("@") - 1, email.length)
        } else {
            return email.replace("(\\w{2})(\\w+)(\\w)(@\\w+\\.[a-zA-Z]+(\\.[a-zA-Z]+)?)".toRegex(), "\$1***\$3\$4")
        }
    }

    /**
     * 展示手机号，隐藏中间四位
     */
    @JvmStatic
    fun parsePhone(phone: String): String {
        // "13812345678" becomes "138****5678". Input without 11 consecutive digits is returned
        // unchanged.
        return phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "\$1****\$2")
    }

    /**
     * 解析系统时间-- 区分 24h 12h 形式。
     *
     * @param millisecond long
     */
    @JvmStatic
    fun parseSystemTimeNew(millisecond: Long): String {
        // Both formatters use the device locale, so the 12-hour AM/PM marker is localized.
        // Utils.judge24Hour() picks which formatter is used.
        val simpleDateFormat24 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val simpleDateFormat12 = SimpleDateFormat("yyyy-MM-dd a hh:mm:ss", Locale.getDefault())
        return (if (Utils.judge24Hour()) simpleDateFormat24 else simpleDateFormat12).format(millisecond)
    }
}
