// Stand-in for NoHttp's OnResponseListener: called on the main thread for one request, with its "what" number.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    /** A response arrived and its body was parsed. */
    void onSucceed(int what, Response<T> response);

    /** No response arrived, or its body could not be parsed. */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
