package com.obrelor.base.http.download

/**
 * Told how much of a download has been read; contentLength is -1 when unknown.
 */
interface DownloadCallBack {
    fun onProgress(bytesRead: Long, contentLength: Long)
}
