package com.obrelor.base.bean.router

/**
 * Traffic of one hour ("HH:mm") in a monthly report.
 */
data class InternetTime(
    var hour: String = "",
    var all_traffic: Float = 0f,
)
