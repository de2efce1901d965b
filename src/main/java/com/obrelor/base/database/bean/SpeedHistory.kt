package com.obrelor.base.database.bean

import java.io.Serializable

/** table_speed: one speed test of a router (upload, download, delay of the phone and of the router). */
class SpeedHistory : Serializable {
    var testTime: Long = 0
    var sn: String? = null
    var account: String? = null
    @JvmField
    var appRateList: MutableList<Float> = mutableListOf()
    @JvmField
    var routerRateList: MutableList<Float> = mutableListOf()

    fun setAppRateList(list: List<Float>) {
        appRateList = list.toMutableList()
    }

    fun setRouterRateList(list: List<Float>) {
        routerRateList = list.toMutableList()
    }
}
