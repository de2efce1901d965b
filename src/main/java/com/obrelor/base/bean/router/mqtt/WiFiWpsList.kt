package com.obrelor.base.bean.router.mqtt

/**
 * WPS state of /wps/get|set.
 */
data class WiFiWpsList(
    var wifi_wps_list: MutableList<WPSDevice> = mutableListOf()
)
