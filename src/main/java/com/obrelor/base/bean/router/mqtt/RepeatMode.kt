package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /sys/workmode/get.
 */
data class RepeatMode(
    var mode: Int = 0
)
