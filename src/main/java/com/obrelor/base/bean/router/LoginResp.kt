/*
 * Holds token, expiry and uid strings; app_version defaults to the running app's version name.
 */
package com.obrelor.base.bean.router

import com.blankj.utilcode.util.AppUtils

data class LoginResp constructor(
    var access_token: String="",
    var expire_time: Long = 0,
    var cloud_token: String="",
    var uid: String="",
    var app_version: String? = AppUtils.getAppVersionName(),
)
