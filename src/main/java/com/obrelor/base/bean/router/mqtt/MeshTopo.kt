package com.obrelor.base.bean.router.mqtt

import java.io.Serializable

/**
 * One mesh node with its children. connectStatus 0 offline; connectType 0 wired, 1 2.4G, else 5G.
 */
data class MeshTopo(
    var sn: String = "",
    var nodeName: String = "",
    var nodeType: String = "",
    var connectStatus: Int = 0,
    var connectType: Int = 0,
    var connectTime: Long = 0,
    var clientNum: Int = 0,
    var manufacturer: String = "",
    var devModel: String = "",
    var ip: String = "",
    var mac: String = "",
    var currentVersion: String = "",
    var ledEn: Int = 0,
    var location: String? = null,
    var childNode: MutableList<MeshTopo>? = null
) : Serializable
