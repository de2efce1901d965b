package com.obrelor.base.bean.router.mqtt

/**
 * IPTV settings of /iptv/get|set.
 */
data class IPTVConfig(
    var stbEn: Int = 0,
    var igmpEn: Int = 0,
    var portBind: String = "",
    var vlanType: String = "",
    var vlanId: String = ""
)
