package com.obrelor.base.utils

import java.io.Serializable

/**
 * 国家码实体类
 */
data class CountryCodeBean (
    var name: String,
    var phoneCode: String,
    var countryCode: String,
    var checked: Boolean = false
) : Serializable
