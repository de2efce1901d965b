package com.obrelor.base.bean.router.mqtt

/**
 * New name of one device.
 */
data class TerminalNick(
    var mac: String = "",
    var host_name: String = ""
)
