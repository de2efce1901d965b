package com.obrelor.base.bean.router.mqtt

/**
 * Mesh button setting of /mesh/button/get|set.
 */
data class MeshBtn(
    var enable: Int = 0
)
