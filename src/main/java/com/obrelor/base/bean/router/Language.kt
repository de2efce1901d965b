package com.obrelor.base.bean.router

/**
 * The language the cloud writes messages in.
 */
data class Language(
    var language: String,
)
