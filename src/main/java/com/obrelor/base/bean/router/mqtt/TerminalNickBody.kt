package com.obrelor.base.bean.router.mqtt

/**
 * Body of /dev/nickname/set.
 */
data class TerminalNickBody(
    var nick_list: MutableList<TerminalNick> = mutableListOf()
)
