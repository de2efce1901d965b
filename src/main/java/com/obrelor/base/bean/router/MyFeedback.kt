package com.obrelor.base.bean.router

import com.obrelor.base.utils.SPUtil

/**
 * A feedback of the logged-in account; category_id -1 means none chosen yet. images and log are the
 * addresses of the uploaded pictures and log.
 */
data class MyFeedback(
    var category_id: Long = -1L,
    var desc: String = "",
    var frequency: String = "",
    var link: String = "",
    var uid: String = SPUtil.get().getAccountId(),
    var images: List<String> = emptyList(),
    var log: String = "",
)
