package com.obrelor.base.bean.router

/**
 * Asks whether a phone or an e-mail account exists.
 */
data class AccountCheck(
    var phone: String?,
    var email: String?,
)
