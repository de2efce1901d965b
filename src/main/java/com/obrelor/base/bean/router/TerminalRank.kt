package com.obrelor.base.bean.router

/**
 * A client of a monthly report ranked by online time (seconds).
 */
data class TerminalRank(
    var name: String = "",
    var online_duration: Long = 0,
)
