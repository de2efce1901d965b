package com.obrelor.base.bean.router

import com.obrelor.base.utils.CountryCodeBean
import java.io.Serializable

/**
 * The account and country code the password page starts with.
 */
data class PageEntryPwd(
    var mAccount: String?,
    var countryCodeBean: CountryCodeBean?,
) : Serializable
