package com.obrelor.base.bean.router

/**
 * Asks for a page of help articles of a category (0 = all).
 */
data class HelpReq(
    var category_id: Long,
    var lang: String,
    var page: Int,
    var page_size: Int,
    var sort: String,
)
