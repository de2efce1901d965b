package com.obrelor.base.bean.router

/**
 * Closes (cancels) the logged-in account.
 */
data class AccountClose(
    var device_id: String,
)
