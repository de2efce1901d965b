package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Body of /sys/workmode/set: mode 1 wired relay, 2 wireless relay with its upstream networks.
 */
data class RepeatModeConfig(
    var mode: Int = 0,
    var wifi_info: MutableList<RepeatWiFi>? = null
) : Serializable
