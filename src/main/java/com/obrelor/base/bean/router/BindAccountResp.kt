package com.obrelor.base.bean.router

/**
 * The account a device is bound to; blank when it is bound to none.
 */
data class BindAccountResp(
    var uuid: String? = null,
    var account: String? = null,
)
