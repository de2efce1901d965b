package com.obrelor.base.bean.router

/**
 * The devices of an account, by kind.
 */
data class CloudDevices(
    var mesh_devs: List<TendaDevice>? = null,
    var router_devs: List<TendaDevice>? = null,
    var extender_devs: List<TendaDevice>? = null,
    var shared_devs: List<TendaDevice>? = null,
)
