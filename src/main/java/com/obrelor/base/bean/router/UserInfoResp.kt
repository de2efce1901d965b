package com.obrelor.base.bean.router

import java.io.Serializable

/**
 * The logged-in account; password is the stored hash (blank when none is set).
 */
data class UserInfoResp(
    var uid: String? = null,
    var phone: String = "",
    var email: String = "",
    var password: String = "",
    var encrypt_mode: String = "",
    var country_code: String? = null,
    var phone_code: String? = null,
    var name: String? = null,
    var avatar: String? = null,
) : Serializable
