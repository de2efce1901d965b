/*
 * Sends requests to a router on the local network, at the host given through setLocalHost or
 * resetSocket(String) and the port read from a system property. Each request is cached in
 * mTmpMessage under its id, serialized with toByteArrayLocal and written through the base send.
 * Replies on resultHandler go to handleErrorInfo for errors and to handleDirectInfo otherwise.
 * Before each send the socket is reset when the previous send was 30 seconds or more earlier.
 */
package com.obrelor.router.network.net.socket;

import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.StringUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.netutil.BaseRequestData;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.util.LogUtil;

public class SocketManagerLocal extends BaseSocketManager {
    private static SocketManagerLocal socketManager;
    private String host;
    /**
     * Zero until the first send, which skips the idle check for that first request.
     */
    private long mLastSendTime;
    public SocketManagerLocal() {
        super();
        resultHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                int id = msg.arg1;
                BaseResult result = (BaseResult) msg.obj;
                switch (what) {
                    case Constants.MSG_ERROR:
                        short value = (short) msg.arg2;
                        handleErrorInfo(value, id);
                        break;
                    default:
                        handleDirectInfo(result, id);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized SocketManagerLocal getInstance() {
        if (socketManager == null) {
            socketManager = new SocketManagerLocal();
        }
        return socketManager;
    }

    @Override
    public String getSocketHost() {
        LogUtil.d(TAG,"getSocketHost ="+host);
        return host;
    }

    @Override
    public String getSocketHostV6() {
        return "";
    }

    public void setLocalHost(String host) {
        this.host = host;
    }

    @Override
    public void childResetSct() {
        resetSocket();
    }

    public void send(BaseRequestData req) {
        long current_time = System.currentTimeMillis();
        // reset the socket if nothing was sent for 30 seconds
        if (mLastSendTime != 0 && current_time - mLastSendTime >= 30000) {
            childResetSct();
            LogUtil.e("SocketRequest", "service socket maybe closed");
        }
        mTmpMessage.put(String.valueOf(req.getId()), req);
        send(req.toByteArrayLocal(req.getId()), req.getId());
        // The time is taken after the send, so time spent sending does not count toward the next
        // idle gap.
        mLastSendTime = System.currentTimeMillis();
    }

    @Override
    public void send(byte[] data, int id) {
        super.send(data, id);
        LogUtil.i("SocketRequest", "send to localRouter");
    }

    @Override
    public void resetSocket() {
        super.resetSocket();
        LogUtil.i("SocketRequest", "SocketLocal resetSocket");
    }

    public void resetSocket(String local_host){
        // The socket is reset only when the new host is blank (null, empty or whitespace) or
        // differs from the current one; the same host keeps the connection, but the new value is
        // stored either way, blank included.
        if (StringUtils.isTrimEmpty(local_host) || !local_host.equals(host)) {
            super.resetSocket();
        }
        host = local_host;
        LogUtil.i(TAG,"SocketLocal resetSocket host = " + local_host);
    }

    @Override
    public int getSocketPort() {
        // Integer.getInteger returns 9010 when the property is absent or does not parse as an
        // integer.
        return Integer.getInteger("app.old.localPort", 9010);
    }
}
