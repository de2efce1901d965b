package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /dev/info/get: the devices known to the router.
 */
data class TerminalList(
    var hosts_list: MutableList<TerminalInfo> = mutableListOf()
)
