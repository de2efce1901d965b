package com.obrelor.base.database.bean

/** table_policy: the privacy policy link and version the cloud of a domain gave. */
class UserPolicy {
    var urlDomain: String? = null
    var version: String? = null
    var policyLink: String? = null
}
