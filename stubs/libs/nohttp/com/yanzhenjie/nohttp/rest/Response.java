// Stand-in for NoHttp's Response: the HTTP code, headers and parsed body of a request, or what made it fail.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

/**
 * Success means only that no exception was stored, so an HTTP error code alone still succeeds.
 */
public class Response<T> {
    private final int responseCode;
    private final Headers headers;
    private final T result;
    private final Exception exception;

    public Response(int responseCode, Headers headers, T result, Exception exception) {
        this.responseCode = responseCode;
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public int responseCode() {
        return responseCode;
    }

    public Headers getHeaders() {
        return headers;
    }

    public Exception getException() {
        return exception;
    }

    public boolean isSucceed() {
        return exception == null;
    }

    @Override
    public String toString() {
        return exception == null ? responseCode + " " + result : responseCode + " " + exception;
    }
}
