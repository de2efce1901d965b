package com.obrelor.base.bean.router

/**
 * A help article title.
 */
data class HelpList(
    var id: Long = 0,
    var title: String? = null,
)
