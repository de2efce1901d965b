package com.obrelor.base.bean.router

/**
 * A third-party identity bound to the account.
 */
data class BindInfoResp(
    var third_type: String = "",
    var third_ident: String = "",
    var third_name: String? = null,
)
