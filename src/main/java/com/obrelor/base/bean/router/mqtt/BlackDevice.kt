package com.obrelor.base.bean.router.mqtt

/**
 * Blocked devices of /dev/blacklist/get|add|del.
 */
data class BlackDevice(
    var black_list: MutableList<TerminalBlack> = mutableListOf()
)
