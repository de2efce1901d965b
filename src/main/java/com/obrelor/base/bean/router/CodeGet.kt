package com.obrelor.base.bean.router

/**
 * Asks for a verify code of a type for a phone or an e-mail; sign is md5(account + type + salt).
 */
data class CodeGet(
    var type: String,
    var sign: String,
    var phoneCode: String,
    var timestamp: Long = 0L,
    var phone: String? = null,
    var email: String? = null,
    var mail: String? = null,
)
