/*
 * Adapts NoHttp's four-callback OnResponseListener to the two-callback HttpListener. Success and
 * failure pass through with the request's what code.
 */
package com.obrelor.old.router.nohttp;

import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Hands a NoHttp request's outcome on to an HttpListener.
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {
    private final HttpListener<T> listener;

    public HttpResponseListener(HttpListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Start and finish carry no response and are dropped, so callers learn only the outcome.
     */
    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        listener.onSucceed(what, response);
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        listener.onFailed(what, response);
    }

    @Override
    public void onFinish(int what) {
    }
}
