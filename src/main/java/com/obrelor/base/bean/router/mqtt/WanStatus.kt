package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /wan/status/get: connectStatus "connected" with connectCode 1 is online, other codes tell why not.
 */
data class WanStatus(
    var connectStatus: String = "",
    var connectCode: Int = 0
)
