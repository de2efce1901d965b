package com.obrelor.base.bean.router.mqtt

/**
 * Body of /node/led_set and /node/led_set_all; sn null means every node.
 */
data class LedSet(
    var sn: String? = null,
    var sched_led_type: Int = 0
)
