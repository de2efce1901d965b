package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * Wi-Fi off schedule of /smart_manage/wifi/get|set.
 */
data class WiFiTime(
    var wifiTimeEn: Int = 0,
    var wifiTimeClose: String = "",
    var wifiTimeDate: String = ""
) : Serializable
