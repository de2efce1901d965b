package com.obrelor.router.network.net.data;

import com.obrelor.router.network.net.data.protocal.BaseResult;

/**
 * Answer of one queued request, called on the main thread. A plain ICompletionListener sends a
 * router command over the current link (local socket or device server) and anything else to the
 * assign server.
 */
public interface ICompletionListener {
    void onSuccess(BaseResult result);

    void onFailure(int errorCode);
}
