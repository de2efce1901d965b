package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /sys/advance/get: uptime in seconds.
 */
data class SysAdvance(
    var uptime: Long = 0
)
