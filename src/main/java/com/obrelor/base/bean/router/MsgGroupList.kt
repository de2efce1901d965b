package com.obrelor.base.bean.router

/**
 * A message of a group; content_ext is JSON (MsgContentExt or MonthlyReportReq).
 */
data class MsgGroupList(
    var id: String = "",
    var msg_type: Long = 0,
    var title: String? = null,
    var content: String? = null,
    var content_ext: String = "",
    var create_time: Long = 0,
    var isCheck: Boolean = false,
)
