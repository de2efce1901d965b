package com.obrelor.base.bean.router

/**
 * Ends a share: the sharer removes share_uuid (type 1) or the member quits main_uuid's share (type 2).
 */
data class QuitShare(
    var main_uuid: String,
    var share_uuid: String,
    var type: Int,
)
