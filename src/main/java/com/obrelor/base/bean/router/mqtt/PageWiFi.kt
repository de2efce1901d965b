package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Wi-Fi part of DevicePage: status 0 closed, time in seconds until it opens again, counts of networks.
 */
data class PageWiFi(
    var status: Int = 0,
    var time: Long = 0,
    var counts: Int = 0
) : Serializable
