package com.obrelor.base.bean.router.mqtt

/**
 * IPv6 settings of /wan/ipv6/get|set.
 */
data class IPV6Config(
    var ipv6En: Int = 0,
    var wanType: String = "",
    var wanIP: MutableList<String> = mutableListOf(),
    var wanPrefixLen: String = "",
    var wanGateway: String = "",
    var wanDns1: String = "",
    var wanDns2: String = "",
    var wanPPPoEUser: String = "",
    var wanPPPoEPwd: String = ""
)
