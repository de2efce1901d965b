package com.obrelor.base.bean.router

/**
 * Account fields to check or to edit; only the fields set are sent.
 */
data class UserInfo(
    var phone: String? = null,
    var mail: String? = null,
    var third_ident: String? = null,
    var third_type: String? = null,
    var openid: String? = null,
    var nick_name: String? = null,
    var icon: String? = null,
)
