package com.obrelor.base.bean.router.mqtt

/**
 * Ports of the router, reply of /sys/port_info/get.
 */
data class PortInfoList(
    var port_info_list: List<PortDetail> = listOf()
)
