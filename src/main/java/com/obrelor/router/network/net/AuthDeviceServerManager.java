package com.obrelor.router.network.net;

import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.DevicesICompletionListener;
import com.obrelor.router.network.net.data.netutil.BaseRequestData;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.socket.RequestManager;

/**
 * Login on the device server with the saved cloud account, done before a request once
 * setAutoLogin was called and the current socket has not logged in yet.
 */
public class AuthDeviceServerManager {
    private static AuthDeviceServerManager instance;
    private volatile boolean authed;
    private volatile boolean autoLogin;

    public static synchronized AuthDeviceServerManager getInstance() {
        if (instance == null) {
            instance = new AuthDeviceServerManager();
        }
        return instance;
    }

    public void setAutoLogin() {
        autoLogin = true;
    }

    public void resetAuthState() {
        authed = false;
    }

    public void send(BaseRequestData request) {
        if (authed || !autoLogin) {
            NetWorkUtils.mRequestDeque.offer(request);
            return;
        }
        NetWorkUtils.mRequestDeque.offer(RequestManager.cloudMessage(Constants.MSG_DEVICE_AUTH,
                AuthAssignServerManager.credentials(), new DevicesICompletionListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        authed = true;
                        NetWorkUtils.mRequestDeque.offer(request);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        request.getListener().onFailure(errorCode);
                    }
                }));
    }
}
