package com.obrelor.base.bean.router

/**
 * The no-disturb period ("HH:mm", week_days "1,1,1,1,1,1,1" from Monday) and its devices.
 */
data class NoDisturbConfig(
    var no_disturb: Int = 0,
    var start_time: String = "22:00",
    var end_time: String = "08:00",
    var week_days: String = "1,1,1,1,1,1,1",
    var device_list: List<NoDisturbDevice>? = null,
)
