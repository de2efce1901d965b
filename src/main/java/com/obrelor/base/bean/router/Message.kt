package com.obrelor.base.bean.router

/**
 * A message group in the message centre.
 */
data class Message(
    var group_id: Long = 0,
    var title: String? = null,
    var content: String? = null,
    var create_time: Long = 0,
    var unread: Int = 0,
)
