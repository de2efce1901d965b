/*
 * One selectable language: its display name, hyphenated code, parsed Locale and selection flag.
 */
package com.obrelor.base.base

import java.util.Locale

data class LocaleBean(
    var name: String,
    var lang: String,
    var languageLocale: Locale,
    var checked: Boolean = false
)
