package com.obrelor.base.bean.router

/**
 * The product models that use the common device pictures (horizontal, vertical, mesh).
 */
data class RouterTypeSupport(
    var models: List<String> = listOf(),
    var models_vert: List<String> = listOf(),
    var models_mesh: List<String> = listOf(),
    var models_mesh_vert: List<String> = listOf(),
) {
    val isEmpty: Boolean
        get() = models.isEmpty() && models_vert.isEmpty() && models_mesh.isEmpty() && models_mesh_vert.isEmpty()
}
