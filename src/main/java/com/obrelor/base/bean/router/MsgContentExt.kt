package com.obrelor.base.bean.router

/**
 * The extra part of a share invite message; result 0 open, 1 accepted, 2 rejected.
 */
data class MsgContentExt(
    var result: Int = 0,
    var main_uuid: String = "",
)
