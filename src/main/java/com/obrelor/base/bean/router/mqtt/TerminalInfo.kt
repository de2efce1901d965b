package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * One connected device. access_type 0 wired, 1 2.4G, else 5G; isGuard is set by the app for listed child devices.
 */
data class TerminalInfo(
    var host_name: String = "",
    var mac: String = "",
    var ip: String = "",
    var manufactory_desc: String = "",
    var online: Int = 0,
    var access_type: Int = 0,
    var online_time: Long = 0,
    var up_limit: Int = 0,
    var down_limit: Int = 0,
    var curr_up_rate: Int = 0,
    var curr_down_rate: Int = 0,
    var bw_limited: Int = 0,
    var notify_enable: Int = 0,
    var assoc_sn: String = "",
    var devModel: String = "",
    var isGuard: Boolean = false
) : Serializable
