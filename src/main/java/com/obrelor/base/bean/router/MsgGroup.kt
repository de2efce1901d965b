package com.obrelor.base.bean.router

/**
 * Asks for the messages of a group.
 */
data class MsgGroup(
    var group_id: Long,
)
