package com.obrelor.base.http.download

import okio.Buffer
import okio.ForwardingSource
import okio.Source

/**
 * Counts the bytes read from [upstream] and reports them to the body's callback.
 */
class ProgressSource(upstream: Source, private val body: ProgressResponseBody2) : ForwardingSource(upstream) {
    private var totalRead = 0L

    override fun read(sink: Buffer, byteCount: Long): Long {
        val read = super.read(sink, byteCount)
        if (read != -1L) {
            totalRead += read
        }
        body.callBack?.onProgress(totalRead, body.contentLength())
        return read
    }
}
