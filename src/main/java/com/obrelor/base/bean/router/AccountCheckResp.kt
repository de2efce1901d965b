package com.obrelor.base.bean.router

/**
 * The account found by an account check; encrypt_mode tells which of phone or email salts its password.
 */
data class AccountCheckResp(
    var phone: String? = null,
    var email: String? = null,
    var encrypt_mode: String? = null,
    var country_code: String? = null,
)
