package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /sys/workmode/wifi_scan.
 */
data class ScanWiFiInfo(
    var wifi_scan: List<ScanInfo>? = null
)
