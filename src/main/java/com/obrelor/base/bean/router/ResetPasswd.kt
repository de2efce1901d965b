package com.obrelor.base.bean.router

/**
 * Sets a new password; password is the client-side hash.
 */
data class ResetPasswd(
    var password: String = "",
    var encrypt_mode: String = "",
)
