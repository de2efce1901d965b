package com.obrelor.base.bean.router

/**
 * Marks every message read.
 */
data class ClearMark(
    var group_id: Long? = null,
)
