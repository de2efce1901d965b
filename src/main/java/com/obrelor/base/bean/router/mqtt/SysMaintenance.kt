package com.obrelor.base.bean.router.mqtt

/**
 * Timed reboot of /sys/auto_maintenance/get|set.
 */
data class SysMaintenance(
    var enable: Int = 0,
    var delay: Int = 0,
    var time: String = ""
)
