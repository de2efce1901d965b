package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * System time of /sys/time/get|set.
 */
data class SystemTime(
    var timeZone: String = "",
    var timeType: String = "",
    var time: String = "",
    var isSyncInternetTime: Int = 0,
    var summerTimeStatus: String = "",
    var summerTimeEn: Int = 0,
    var startSummerTime: String = "",
    var endSummerTime: String = ""
) : Serializable
