// Stand-in for NoHttp's DownloadQueue: runs downloads on background threads and reports them on the main thread.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each add runs one download on a reused or new daemon thread and posts onStart, then onProgress
 * whenever the whole percent changes, then onFinish with the path or onDownloadError with the
 * exception, all on the main looper.
 */
public class DownloadQueue {
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "nohttp-download");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        executor.execute(() -> {
            try {
                String path = download(what, request, listener);
                main.post(() -> listener.onFinish(what, path));
            } catch (Exception e) {
                main.post(() -> listener.onDownloadError(what, e));
            }
        });
    }

    private String download(int what, DownloadRequest request, DownloadListener listener) throws IOException {
        File file = request.getFile();
        if (file.exists() && request.isDeleteOld() && !file.delete()) {
            throw new IOException("can't delete " + file);
        }
        if (file.exists() && !request.isRange()) {
            return file.getAbsolutePath();
        }
        File folder = file.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("can't create " + folder);
        }
        long rangeSize = file.exists() ? file.length() : 0;
        if (rangeSize > 0) {
            request.addHeader("Range", "bytes=" + rangeSize + "-");
        }
        HttpURLConnection connection = request.connect();
        try {
            int code = connection.getResponseCode();
            // A 416 answer to the range request counts as a file already complete: its path is
            // returned and onStart is never posted.
            if (code == 416) {
                return file.getAbsolutePath();
            }
            if (code >= 400) {
                throw new IOException("download of " + request.url() + " answered HTTP " + code);
            }
            boolean resume = rangeSize > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long offset = resume ? rangeSize : 0;
            long length = connection.getContentLengthLong();
            long allCount = length < 0 ? -1 : length + offset;
            Headers headers = BasicRequest.headersOf(connection);
            main.post(() -> listener.onStart(what, resume, offset, headers, allCount));
            long count = offset;
            long started = SystemClock.elapsedRealtime();
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, resume)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    count += read;
                    int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - started);
                        long fileCount = count;
                        long speed = (count - offset) * 1000 / elapsed;
                        main.post(() -> listener.onProgress(what, progress, fileCount, speed));
                    }
                }
            }
            return file.getAbsolutePath();
        } finally {
            connection.disconnect();
        }
    }
}
