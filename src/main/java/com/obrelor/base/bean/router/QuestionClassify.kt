package com.obrelor.base.bean.router

import java.io.Serializable

/**
 * A question category; frequency is set only for the feedback frequency choices.
 */
data class QuestionClassify(
    var id: Long = 0,
    var name: String = "",
    var icon: String? = null,
    var frequency: String = "",
) : Serializable
