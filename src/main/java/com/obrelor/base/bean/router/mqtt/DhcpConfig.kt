package com.obrelor.base.bean.router.mqtt

/**
 * LAN and DHCP server settings of /lan/dhcp_server/get|set.
 */
data class DhcpConfig(
    var lan_ip: String = "",
    var lan_mask: String = "",
    var dhcp_en: String = "",
    var start_ip: String = "",
    var end_ip: String = "",
    var dhcp_lease_time: String = "",
    var lan_dns_en: String = "",
    var lan_dns1: String = "",
    var lan_dns2: String = ""
)
