package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * One parental control group.
 */
data class ParentControlInfo(
    var id: String? = null,
    var groupName: String = "",
    var controlEn: Int = 1,
    var deviceList: MutableList<ParentDevInfo> = mutableListOf(),
    var timeEn: Int = 0,
    var allowDateList: MutableList<ParentDateInfo> = mutableListOf(),
    var urlEn: Int = 0,
    var urlFilterMode: String = "permit",
    var urlList: MutableList<String> = mutableListOf()
) : Serializable
