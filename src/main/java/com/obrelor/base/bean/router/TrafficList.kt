package com.obrelor.base.bean.router

/**
 * Traffic of one day (date contains "MM-dd") in a monthly report.
 */
data class TrafficList(
    var date: String = "",
    var all_traffic: Float = 0f,
)
