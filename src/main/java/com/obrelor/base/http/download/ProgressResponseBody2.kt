/*
 * Wraps a response body so that reads go through ProgressSource, which gets this body and its
 * callBack, while content type and length come from the wrapped body.
 */
package com.obrelor.base.http.download

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.Source
import okio.buffer

class ProgressResponseBody2(
    private val responseBody: ResponseBody?,
    var callBack: DownloadCallBack?
) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? = responseBody?.contentType()

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            // Built once and cached, so repeated source() calls share one buffer and one read
            // position.
            bufferedSource = source(responseBody?.source()!!).buffer()
        }
        return bufferedSource!!
    }

    override fun contentLength() = responseBody?.contentLength()!!

    // Wraps the upstream source so that read progress is reported
    private fun source(upstream: Source): Source {
        return ProgressSource(upstream, this)
    }
}
