package com.obrelor.base.bean.router.mqtt

/**
 * Findings behind the result of a checked item.
 */
data class SysCheckDetails(
    var wl0_query_result: WlanQueryResult? = null,
    var wl1_query_result: WlanQueryResult? = null,
    var wan_link: String = "",
    var wan_addr_status: String = "",
    var wan_addr_fail_code: Int = -1,
    var ipv6_iping_ok: String = "",
    var ipv6_lping_ok: String = "",
    var ipv6_dns_ok: String = "",
    var cpu_rate: String? = null,
    var mem_rate: String? = null
)
