package com.obrelor.base.bean.router

/**
 * A page of help articles.
 */
data class HelpRes(
    var list: List<HelpList>? = null,
    var page: HelpPage? = null,
)
