package com.obrelor.base.bean.router

/**
 * Binds a phone or an e-mail to the logged-in account.
 */
data class AccountBind(
    var phone: String?,
    var email: String?,
    var password: String?,
    var encrypt_mode: String?,
    var country_code: String?,
    var phone_code: String?,
)
