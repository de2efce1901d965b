package com.obrelor.base.bean.router.mqtt

/**
 * WPS state of one node: wpsStatus_n not 0 while pairing, leftTime in seconds.
 */
data class WPSDevice(
    var sn: String = "",
    var nodeName: String = "",
    var nodeType: String = "",
    var devModel: String = "",
    var wpsStatus: String = "",
    var wpsStatus_n: Int = 0,
    var leftTime: String = ""
)
