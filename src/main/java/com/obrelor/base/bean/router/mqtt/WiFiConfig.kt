package com.obrelor.base.bean.router.mqtt

/**
 * WiFiConfig JavaBean
 */
data class WiFiConfig(
    var bridge_wifi_chkHz: Int,
    var wifi_basic : WiFiBasic
)
