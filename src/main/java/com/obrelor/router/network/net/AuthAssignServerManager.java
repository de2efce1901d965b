/*
 * Puts requests for the assign server behind a login. Until one login on the current socket has
 * succeeded, send first queues an auth message built from the saved cloud_login values and then
 * queues the request from that message's success callback. resetAuthState clears the flag when the
 * socket is reset, so the next send logs in again. AuthDeviceServerManager uses credentials() for
 * its device-server login as well.
 */
package com.obrelor.router.network.net;

import com.google.gson.JsonObject;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.CloudICompletionListener;
import com.obrelor.router.network.net.data.netutil.BaseRequestData;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.socket.RequestManager;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;

/**
 * Login on the assign server with the saved cloud account ("cloud_login" preferences). A request
 * for that server goes out once the login of the current socket has succeeded.
 */
public class AuthAssignServerManager {
    private static AuthAssignServerManager instance;
    /**
     * Volatile because the login callback, which may run on another thread, sets the flag that
     * send reads.
     */
    private volatile boolean authed;

    public enum AuthMode {
        CLOUD_ACCOUNT_AUTH
    }

    public static synchronized AuthAssignServerManager getInstance() {
        if (instance == null) {
            instance = new AuthAssignServerManager();
        }
        return instance;
    }

    /**
     * The socket was reset: the next request logs in again.
     */
    public void resetAuthState() {
        authed = false;
    }

    public void send(AuthMode authMode, BaseRequestData request) {
        // Two sends made before the first login answers each queue their own auth message, because
        // authed is set only in the callback.
        if (authed) {
            NetWorkUtils.mRequestDeque.offer(request);
            return;
        }
        JsonObject body = credentials();
        body.addProperty("mode", authMode.name());
        NetWorkUtils.mRequestDeque.offer(RequestManager.cloudMessage(Constants.MSG_AUTH, body, new CloudICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                authed = true;
                // The request is queued only after the login answer, so it goes out behind the
                // auth message.
                NetWorkUtils.mRequestDeque.offer(request);
            }

            @Override
            public void onFailure(int errorCode) {
                // A failed login fails the waiting request through its own listener, and that
                // request is never queued.
                request.getListener().onFailure(errorCode);
            }
        }));
    }

    static JsonObject credentials() {
        JsonObject body = new JsonObject();
        // The four saved values form the body, and send adds mode on top of them.
        for (String key : new String[]{"username", "password", "device_id", "access_token"}) {
            body.addProperty(key, SharedPreferencesUtils.getSharedPrefrences("cloud_login", key));
        }
        return body;
    }
}
