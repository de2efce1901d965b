package com.obrelor.base.bean.router.mqtt

/**
 * Reply of /node/list/get: the mesh topology from the controller down.
 */
data class NodeListResp(
    var mesh_topo: MeshTopo = MeshTopo()
)
