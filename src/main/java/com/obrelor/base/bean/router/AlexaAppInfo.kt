package com.obrelor.base.bean.router

/**
 * Where the Alexa link starts: the Alexa app link, or the Login with Amazon page.
 */
data class AlexaAppInfo(
    var alexa_app_url: String? = null,
    var lwa_url: String? = null,
)
