package com.obrelor.base.bean.router.mqtt

/**
 * Finding on one Wi-Fi band.
 */
data class WlanQueryResult(
    var wlan_hide: String = ""
)
