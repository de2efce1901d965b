package com.obrelor.base.bean.router

/**
 * A picture of the album.
 */
data class PhotoItem(
    var path: String = "",
    var isSelected: Boolean = false,
)
