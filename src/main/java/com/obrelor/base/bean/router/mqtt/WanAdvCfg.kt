package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Advanced part of WanBasicCfg: MTU, MAC clone, PPPoE server and service names.
 */
data class WanAdvCfg(
    var wanMTU: String = "",
    var wanType: Int = 0,
    var macClone: String = "",
    var macAddr: String = "",
    var ipAddr: String = "",
    var wanServerName: String = "",
    var wanServiceName: String = ""
) : Serializable
