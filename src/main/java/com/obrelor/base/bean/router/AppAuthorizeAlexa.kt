package com.obrelor.base.bean.router

/**
 * An app-to-app Alexa authorisation request; is_auth tells whether the user agreed.
 */
data class AppAuthorizeAlexa(
    var client_id: String,
    var redirect_uri: String,
    var scope: String,
    var response_type: String,
    var state: String,
    var is_auth: Boolean = false,
    var uuid: String = "",
)
