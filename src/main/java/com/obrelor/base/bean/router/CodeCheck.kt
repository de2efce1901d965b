package com.obrelor.base.bean.router

/**
 * Checks a verify code of a type (REGISTER, FORGET, BIND, CANCEL) for a phone or an e-mail.
 */
data class CodeCheck(
    var verify_code: String,
    var rand_code: String,
    var type: String,
    var phone: String? = null,
    var email: String? = null,
    var mail: String? = null,
)
