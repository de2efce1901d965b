package com.obrelor.base.bean.router

/**
 * Log in with a verify code.
 */
data class LoginCode(
    var verify_code: String,
    var rand_code: String,
    var device_id: String,
    var push_token: String,
    var time_zone: String?,
    var lang_code: String?,
    var country_code: String,
    var phone_code: String,
    var phone: String? = null,
    var email: String? = null,
)
