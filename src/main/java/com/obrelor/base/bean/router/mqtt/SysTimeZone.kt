package com.obrelor.base.bean.router.mqtt

/**
 * Body of /sys/time_zone/set.
 */
data class SysTimeZone(
    var timeZone: String = ""
)
