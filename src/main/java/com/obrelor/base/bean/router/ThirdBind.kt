package com.obrelor.base.bean.router

/**
 * Binds (or unbinds) a third-party identity to the account.
 */
data class ThirdBind(
    var third_ident: String,
    var third_type: String,
    var name: String? = null,
    var avatar: String? = null,
    var open_id: String? = null,
)
