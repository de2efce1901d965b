package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * LED settings of /smart_manage/led/get|set: night-off range in minutes of the day.
 */
data class LedConfig(
    var led_status: Int = 0,
    var time_enable: Int = 0,
    var start_in_min: Int = 0,
    var end_in_time: Int = 0
) : Serializable
