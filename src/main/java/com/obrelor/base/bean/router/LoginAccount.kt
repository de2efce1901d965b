package com.obrelor.base.bean.router

/**
 * Log in, register, confirm the country code or reset the password with a phone or an e-mail; password is the client-side hash.
 */
data class LoginAccount(
    var password: String,
    var device_id: String,
    var push_token: String,
    var time_zone: String?,
    var lang_code: String?,
    var country_code: String,
    var phone_code: String,
    var operation: String? = null,
    var phone: String? = null,
    var email: String? = null,
    var encrypt_mode: String? = null,
)
