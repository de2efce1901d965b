// Stand-in for NoHttp's RequestQueue: runs requests on background threads and answers their listeners on the main
// thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts onStart, runs the request on a daemon thread, then posts onSucceed or onFailed followed by
 * onFinish on the main looper.
 */
public class RequestQueue {
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "nohttp-request");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        main.post(() -> listener.onStart(what));
        executor.execute(() -> {
            Response<T> response = execute(request);
            main.post(() -> {
                if (response.isSucceed()) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }

    private static <T> Response<T> execute(Request<T> request) {
        int code = -1;
        Headers headers = new Headers();
        HttpURLConnection connection = null;
        try {
            connection = request.connect();
            code = connection.getResponseCode();
            headers = BasicRequest.headersOf(connection);
            byte[] body;
            // Error codes read the error stream, and a body parsed without an exception succeeds
            // whatever the code.
            try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                body = in == null ? new byte[0] : readAll(in);
            }
            return new Response<>(code, headers, request.parseResponse(headers, body), null);
        } catch (Exception e) {
            return new Response<>(code, headers, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
