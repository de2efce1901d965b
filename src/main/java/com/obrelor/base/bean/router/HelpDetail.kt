package com.obrelor.base.bean.router

/**
 * A help article; programme is HTML.
 */
data class HelpDetail(
    var title: String? = null,
    var programme: String? = null,
)
