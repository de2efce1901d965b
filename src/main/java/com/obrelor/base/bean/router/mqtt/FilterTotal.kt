package com.obrelor.base.bean.router.mqtt

/**
 * Apps of each category, reply of /applyfilter_list/get.
 */
data class FilterTotal(
    var game: MutableList<String> = mutableListOf(),
    var video: MutableList<String> = mutableListOf(),
    var pay: MutableList<String> = mutableListOf(),
    var socialcontact: MutableList<String> = mutableListOf(),
    var installapp: MutableList<String> = mutableListOf()
)
