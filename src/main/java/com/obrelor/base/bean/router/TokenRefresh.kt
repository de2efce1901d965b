package com.obrelor.base.bean.router

/**
 * Asks for a new session token.
 */
data class TokenRefresh(
    var access_token: String = "",
    var device_id: String = "",
)
