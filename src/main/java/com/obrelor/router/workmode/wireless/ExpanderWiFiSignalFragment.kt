package com.obrelor.router.workmode.wireless

/**
 * These are intent extra keys shared across the wireless screens.
 */
const val KEY_RADIO_TYPE = "radio_type"
const val KEY_CHOICE_WIFI = "choice_wifi"
const val KEY_SEARCH = "show_search"
