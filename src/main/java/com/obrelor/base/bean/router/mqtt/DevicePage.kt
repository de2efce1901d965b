package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /sys/home_page/get: status of the router main page.
 */
data class DevicePage(
    var link_type: Int = 0,
    var wifi: PageWiFi = PageWiFi(),
    var device_info: PageDeviceInfo = PageDeviceInfo(),
    var network: PageNetwork = PageNetwork(0, 0, 0, 0),
    var workmode: Int = 0,
    var child_online: PageChildOnline = PageChildOnline(),
    var led: Int = 0
)
