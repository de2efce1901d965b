package com.obrelor.base.bean.router

/**
 * Message notification switches, 1 on and 0 off.
 */
data class MsgNotifySwitch(
    var notice_switch: Int = 0,
    var system_notice: Int = 0,
    var dev_access: Int = 0,
    var monthly_report: Int = 0,
    var no_disturb: Int = 0,
)
