package com.obrelor.router.network.net;

import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.DevicesICompletionListener;
import com.obrelor.router.network.net.data.LocalICompletionListener;
import com.obrelor.router.network.net.data.netutil.BaseRequestData;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.socket.RequestManager;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Login on the device server with the saved cloud account, done before a request once
 * setAutoLogin was called and the current socket has not logged in yet. Router commands sent over
 * the cloud then wait until the new socket has logged in and bound the opened router again.
 */
public class AuthDeviceServerManager {
    private static AuthDeviceServerManager instance;
    private volatile boolean authed;
    private volatile boolean autoLogin;
    /** Router commands waiting for the bind of a new socket. */
    private final List<BaseRequestData> waiting = new ArrayList<>();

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

    /**
     * A router command. Over the cloud, once the socket was reset, the first command binds the
     * router saved when its card was opened (after the login), and the commands go out on success.
     */
    public synchronized void sendCommand(BaseRequestData command) {
        boolean toDeviceServer = !(command.getListener() instanceof LocalICompletionListener)
                && NetWorkUtils.getmLinkType() != Constants.LinkType.LOCAL_LINK;
        if (authed || !autoLogin || !toDeviceServer) {
            NetWorkUtils.mRequestDeque.offer(command);
            return;
        }
        waiting.add(command);
        if (waiting.size() > 1) {
            return;
        }
        String meshId = SharedPreferencesUtils.getSharedPrefrences("login", "mesh_id");
        RequestManager.getRequestManager().cloudBindMeshRouteQ("meshId".equals(meshId) ? "" : meshId,
                SharedPreferencesUtils.getSharedPrefrences("login", "sn"), new DevicesICompletionListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        for (BaseRequestData request : takeWaiting()) {
                            NetWorkUtils.mRequestDeque.offer(request);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        for (BaseRequestData request : takeWaiting()) {
                            request.getListener().onFailure(errorCode);
                        }
                    }
                });
    }

    private synchronized List<BaseRequestData> takeWaiting() {
        List<BaseRequestData> requests = new ArrayList<>(waiting);
        waiting.clear();
        return requests;
    }
}
