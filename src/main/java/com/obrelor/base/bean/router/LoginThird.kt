package com.obrelor.base.bean.router

import com.blankj.utilcode.util.AppUtils
import java.io.Serializable

/**
 * 第三方登录实体类
 */
data class LoginThird(
    var third_ident: String,  //唯一标识码,
    var open_id: String,    //第三方账号id
    var third_type: String,  //第三方类型，小写
    var terminal: String,      //设备号
    var push_token: String,       //推送token
    var language: String?,     //语言
    var timezone: String?,  //时区
    var name: String?,  //第三方名
    var avatar: String?,  //头像
    val push_OS: String = "ali",
    val terminal_os: String = "Android",
    var source: String? = "JENSEN-WIFI",
    var country_code: String? = null,
    var phone_code: String? = null,
    var phone: String? = null,
    var email: String? = null,
    var password: String? = null,
    var encrypt_mode: String? = null,
    var app_version: String? = AppUtils.getAppVersionName(),

    ) : Serializable
