package com.obrelor.old.router.nohttp;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * The answer of one request to the router's web server, on the main thread.
 */
public interface HttpListener<T> {
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
