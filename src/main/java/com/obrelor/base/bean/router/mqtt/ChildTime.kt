package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * One allowed time range; weekday is the rule string of the days.
 */
data class ChildTime(
    var enable: Boolean = false,
    var starttime: String = "",
    var endtime: String = "",
    var weekday: String = ""
) : Serializable
