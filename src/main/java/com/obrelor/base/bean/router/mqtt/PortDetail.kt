package com.obrelor.base.bean.router.mqtt

/**
 * One port: type 1 WAN, 2 IPTV, 3 LAN; status 0 unplugged.
 */
data class PortDetail(
    var index: Int = 0,
    var type: Int = 0,
    var status: Int = 0
)
