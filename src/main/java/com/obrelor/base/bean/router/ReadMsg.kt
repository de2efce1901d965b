package com.obrelor.base.bean.router

/**
 * Marks one message read.
 */
data class ReadMsg(
    var id: String = "",
)
