// Stand-in for NoHttp's DownloadListener: called on the main thread for one download, with its "what" number.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

public interface DownloadListener {
    void onDownloadError(int what, Exception exception);

    /** isResume: the download goes on from rangeSize bytes already on disk; allCount: the whole size, -1 if unknown. */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** progress: percent done (0 when the size is unknown); speed in bytes per second. */
    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
