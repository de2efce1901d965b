package com.obrelor.base.bean.router

/**
 * A device's monthly report; traffic in bytes, durations in seconds, speeds in Mbps.
 */
data class MonthlyReport(
    var month: String = "",
    var online_duration: Long = 0,
    var all_traffic: Float = 0f,
    var busiest_time: String = "",
    var speed_test_times: Int = 0,
    var speed_test_max_download_speed: Float = 0f,
    var speed_test_max_upload_speed: Float = 0f,
    var traffic_list: List<TrafficList>? = null,
    var traffic_rank: List<TrafficRank>? = null,
    var internet_time: List<InternetTime>? = null,
    var terminals_rank: List<TerminalRank>? = null,
)
