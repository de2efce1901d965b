package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Upstream network of a wireless relay; type 0 2.4G, 1 5G; hide 1 for a typed hidden network.
 */
data class RepeatWiFi(
    var type: Int = 0,
    var hide: Int = 0,
    var ssid: String = "",
    var mac: String = "",
    var passwd: String = "",
    var security: String = "",
    var crypto: String = ""
) : Serializable
