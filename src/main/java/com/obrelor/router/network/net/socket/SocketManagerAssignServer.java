/*
 * Carries requests to the assignment server over the socket machinery of BaseSocketManager and
 * hands its replies back to callers. send(BaseRequestData) caches the request in mTmpMessage under
 * its id, serializes it and passes the bytes to the base send. Replies come back on resultHandler:
 * error codes go to ErrorHandle or handleErrorInfo, and any other reply goes to the listener that
 * NetWorkUtils holds under the same id. The host comes from setCurHost, falling back to a system
 * property, and each socket reset also clears the auth state kept by AuthAssignServerManager.
 */
package com.obrelor.router.network.net.socket;

import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.GsonUtils;
import com.obrelor.router.network.net.ActivityStackManager;
import com.obrelor.router.network.net.AuthAssignServerManager;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.netutil.BaseRequestData;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.util.LogUtil;

public class SocketManagerAssignServer extends BaseSocketManager {
    private static SocketManagerAssignServer socketManagerAssignServer;
    private String mCurrHost = "";

    protected SocketManagerAssignServer() {
        super();
        // The handler runs on the base class looper; msg.what picks the reply kind, arg1 carries
        // the request id, arg2 the error code and obj the parsed BaseResult.
        resultHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                int id = msg.arg1;
                BaseResult result = (BaseResult) msg.obj;
                switch (what) {
                    case Constants.MSG_ERROR:
                        // Codes 18, 19 and 27 are shown through ErrorHandle on the last activity;
                        // only code 18 with a nonzero id also reaches the request's listener
                        // through handleErrorInfo, and every other code goes to handleErrorInfo
                        // alone.
                        short value = (short) msg.arg2;
                        if (value == 18) {
                            ErrorHandle.handleRespCode(ActivityStackManager.getTheLastActvity(), value);
                            if (id != 0) {
                                handleErrorInfo(value, id);
                            }
                        } else if (value == 19) {
                            ErrorHandle.handleRespCode(ActivityStackManager.getTheLastActvity(), value);
                        } else if (value == 27) {
                            ErrorHandle.handleRespCode(ActivityStackManager.getTheLastActvity(), value);
                        } else {
                            handleErrorInfo(value, id);
                        }
                        break;
                    default:
                        // Any non-error reply counts as success; when no listener is registered
                        // under the id, the result is dropped without notice.
                        ICompletionListener lis = NetWorkUtils.getListenerById(id);
                        if (lis != null) {
                            lis.onSuccess(result);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static SocketManagerAssignServer getInstance() {
        if (socketManagerAssignServer == null) {
            socketManagerAssignServer = new SocketManagerAssignServer();
        }
        return socketManagerAssignServer;
    }

    public void setCurHost(String host) {
        mCurrHost = host;
    }

    @Override
    public String getSocketHost() {
        // mCurrHost starts empty, so until setCurHost supplies a value the host comes from the
        // app.old.assignHost property, defaulting to cloud.vendor.example.
        if (mCurrHost.isEmpty()) {
            return System.getProperty("app.old.assignHost", "cloud.vendor.example");
        }
        return mCurrHost;
    }

    @Override
    public String getSocketHostV6() {
        // The IPv6 host ignores mCurrHost and always comes from the property.
        return System.getProperty("app.old.assignHost", "cloud.vendor.example");
    }

    @Override
    public void childResetSct() {
        resetSocket();
    }

    public void send(BaseRequestData req) {
        LogUtil.i("SocketRequest", "send to AssignServer|reqData:" + GsonUtils.toJson(req));
        // The request is cached under its id before sending, so code handling the reply can look
        // it up by that id.
        mTmpMessage.put(String.valueOf(req.getId()), req);
        send(req.toByteArray(req.getId(), this), req.getId());
    }

    @Override
    public void send(byte[] data, int id) {
        super.send(data, id);
    }


    @Override
    public void resetSocket() {
        super.resetSocket();
        // The auth state is cleared together with the socket.
        AuthAssignServerManager.getInstance().resetAuthState();
        LogUtil.i("SocketRequest", "AssignServer resetSocket");
    }

    @Override
    public int getSocketPort() {
        // Integer.getInteger returns 11821 when the property is absent or does not parse as an
        // integer.
        return Integer.getInteger("app.old.assignPort", 11821);
    }
}
