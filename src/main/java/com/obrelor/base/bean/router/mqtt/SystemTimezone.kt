package com.obrelor.base.bean.router.mqtt

/**
 * One time zone of the timezone.json list.
 */
data class SystemTimezone(
    var timeZone: String = "",
    var country: String = ""
)
