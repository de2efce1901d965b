package com.obrelor.base.bean.router

/**
 * Asks the bootstrap address for the regional cloud domain. is_default is true when no account
 * is known yet (app start); otherwise the account (e-mail or name), phone, country code or
 * third-party identity picks the region.
 */
data class DoMainReq<out T>(
    var is_default: Boolean,
    val account: T?,
    var country_code: String?,
    var third_ident: String?,
    var phone: String? = null,
)
