package com.obrelor.base.bean.router

/**
 * A sent verify code: rand_code identifies it; verify_code is set only when the cloud lets the app check it.
 */
data class CodeResp(
    var rand_code: String? = null,
    var verify_code: String? = null,
)
