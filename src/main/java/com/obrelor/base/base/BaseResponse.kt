package com.obrelor.base.base

/**
 * The cloud's reply: code 0 is success, data the payload. Code 5002 stands for a network failure.
 */
data class BaseResponse<T>(
    var code: Int = 0,
    var data: T? = null,
)
