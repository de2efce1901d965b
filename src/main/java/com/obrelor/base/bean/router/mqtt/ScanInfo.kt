package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * A network found by /sys/workmode/wifi_scan.
 */
data class ScanInfo(
    var type: Int = 0,
    var ssid: String = "",
    var mac: String = "",
    var security: String = "",
    var crypto: String = "",
    var rssi: Int = 0
) : Serializable
