package com.obrelor.login.login

/** The verification-code login screen does the same work as the login screen's code tab. */
typealias VerifyCodeViewModel = TendaLoginViewModel
