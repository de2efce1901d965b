package com.obrelor.base.bean.router

/**
 * Paging of a help list.
 */
data class HelpPage(
    var page_count: Int = 0,
)
