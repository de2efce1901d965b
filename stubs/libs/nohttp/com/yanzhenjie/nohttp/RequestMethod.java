// Stand-in for NoHttp's RequestMethod (com.yanzhenjie.nohttp:nohttp, not served).
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST, PUT, DELETE;

    /** Whether the parameters go in the body (else in the query). */
    boolean allowsBody() {
        return this == POST || this == PUT;
    }
}
