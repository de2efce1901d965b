package com.obrelor.base.bean.router

/**
 * A client of a monthly report ranked by traffic.
 */
data class TrafficRank(
    var name: String = "",
    var all_traffic: Float = 0f,
)
