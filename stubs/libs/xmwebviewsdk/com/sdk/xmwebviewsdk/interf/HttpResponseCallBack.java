// Stand-in for the online-service web SDK's HttpResponseCallBack (a vendor SDK, not served).
package com.sdk.xmwebviewsdk.interf;

public interface HttpResponseCallBack<T> {
    void onSuccess(T response);

    void onFailUre(String error);
}
