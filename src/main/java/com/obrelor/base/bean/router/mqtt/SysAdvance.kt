package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /sys/advance/get: uptime in seconds, the router's system time.
 */
data class SysAdvance(
    var uptime: Long = 0,
    var systime: String = ""
)
