package com.obrelor.base.bean.router.mqtt

/**
 * Guest Wi-Fi settings; guestValidTime in hours, 0 always.
 */
data class GuestConfig(
    var guestEn: Boolean = false,
    var guestSSID: String = "",
    var guestSSID_5g: String = "",
    var guestSSID_6g: String? = null,
    var guestPwd: String = "",
    var guestValidTime: String = "",
    var guestDownSpeed: String = ""
)
