package com.obrelor.base.bean.router

/**
 * Asks for the question categories of a type (HELP) in a language.
 */
data class HelpAndFeedback(
    var type: String,
    var lang: String,
)
