package com.obrelor.base.database.bean

/** table_agreement: the user agreement link and version the cloud of a domain gave. */
class UserAgreement {
    var urlDomain: String? = null
    var version: String? = null
    var agreementLink: String? = null
}
