package com.obrelor.base.bean.router.mqtt

/**
 * Detected WAN type: pppoe, pppoe2, static, dhcp, l2tp, pptp or disabled; anything else is not known yet.
 */
data class WanDetectionType(
    var detectionType: String = ""
)
