package com.obrelor.base.bean.router.mqtt

/**
 * Time zone lists of timezone.json, one per language.
 */
data class TimezoneConfig(
    var en: List<SystemTimezone>? = null,
    var cn: List<SystemTimezone>? = null,
    var cz: List<SystemTimezone>? = null,
    var de: List<SystemTimezone>? = null,
    var es: List<SystemTimezone>? = null,
    var fr: List<SystemTimezone>? = null,
    var hu: List<SystemTimezone>? = null,
    var id: List<SystemTimezone>? = null,
    var it: List<SystemTimezone>? = null,
    var ko: List<SystemTimezone>? = null,
    var tw: List<SystemTimezone>? = null,
    var pl: List<SystemTimezone>? = null,
    var pt: List<SystemTimezone>? = null,
    var ro: List<SystemTimezone>? = null,
    var ru: List<SystemTimezone>? = null,
    var tr: List<SystemTimezone>? = null,
    var uk: List<SystemTimezone>? = null,
    var vi: List<SystemTimezone>? = null,
    var br: List<SystemTimezone>? = null
)
