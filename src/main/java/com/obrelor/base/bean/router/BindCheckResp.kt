package com.obrelor.base.bean.router

/**
 * Whether an account or a third-party identity is bound already.
 */
data class BindCheckResp(
    var bind: Boolean = false,
)
