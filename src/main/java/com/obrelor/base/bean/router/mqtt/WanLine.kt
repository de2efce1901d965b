package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /wan/lineup/get: lineup_status 1 when a cable is on the WAN port.
 */
data class WanLine(
    var lineup_status: Int = 0
)
