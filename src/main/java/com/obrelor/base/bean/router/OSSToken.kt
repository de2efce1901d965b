package com.obrelor.base.bean.router

/**
 * Temporary object-storage credentials.
 */
data class OSSToken(
    var access_key_id: String = "",
    var access_key_secret: String = "",
    var security_token: String = "",
)
