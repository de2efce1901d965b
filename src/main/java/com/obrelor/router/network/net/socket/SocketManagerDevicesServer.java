/*
 * Talks to the devices server, whose address is supplied at runtime through setCloudHost and
 * setCloudPort; setting the port marks the manager as bound, and each reset clears that flag along
 * with the auth state in AuthDeviceServerManager. Replies arrive on resultHandler: a fixed set of
 * reply codes goes straight to the request's listener, error codes are shown or forwarded, and the
 * rest go to handleDirectInfo. When an error reports that a new mesh device is online, the handler
 * points the socket at the ip and port named in the failure and binds the mesh through
 * cloudBindMeshRouteQ. On success it resends the request cached in mTmpMessage under the same id,
 * which is why send caches every request before writing it.
 */
package com.obrelor.router.network.net.socket;

import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.ActivityUtils;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.ActivityStackManager;
import com.obrelor.router.network.net.AuthDeviceServerManager;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.DevicesICompletionListener;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.netutil.BaseRequestData;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.CmdFailParser;
import com.obrelor.router.network.net.util.LogUtil;

public class SocketManagerDevicesServer extends BaseSocketManager {
    private static SocketManagerDevicesServer socketManager;
    private String host = "";
    /**
     * Zero until setCloudPort or resetSocket(String, int) assigns it.
     */
    private int port;
    /**
     * Set true only by setCloudPort; each resetSocket variant sets it back to false, and
     * getBindState reports it.
     */
    private boolean isBind;

    /**
     * Empty until setCloudHost supplies the IPv6 host.
     */
    String hostv6 = "";

    protected SocketManagerDevicesServer() {
        super();
        resultHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                int id = msg.arg1;
                BaseResult result = (BaseResult) msg.obj;
                // These reply codes hand the result straight to the listener registered under the
                // id; any other non-error code falls through to handleDirectInfo.
                switch (what) {
                    case 15:
                    case Constants.MSG_ROUTER_LIST_REPLY:
                    case 19:
                    case 21:
                    case 212:
                    case 266:
                    case 300:
                        ICompletionListener lis = NetWorkUtils.getListenerById(id);
                        if (lis != null) {
                            lis.onSuccess(result);
                        }
                        break;
                    case Constants.MSG_ERROR:
                        short value = (short) msg.arg2;
                        LogUtil.e("jiang9:SocketManagerDevicesServer", "respCode = " + value);
                        // For code 4, a reply with id 0 is shown through ErrorHandle on the top
                        // activity; with a request id only an offline toast is shown, and the
                        // request's listener is not called here.
                        if (value == 4) {
                            if (id == 0) {
                                value = (short) msg.arg2;
                                ErrorHandle.handleRespCode(ActivityUtils.getTopActivity(), value);
                            } else {
                                CustomToast.ShowCustomToast(R.string.router_offline_title_android);
                            }

                        } else if (value == 18) {
                            value = (short) msg.arg2;
                            ErrorHandle.handleRespCode(ActivityStackManager.getTheLastActvity(), value);
                            if (id != 0) {
                                handleErrorInfo(value, id);
                            }
                        } else if (value == 19) {
                            value = (short) msg.arg2;
                            ErrorHandle.handleRespCode(ActivityStackManager.getTheLastActvity(), value);
                        } else if (value == 27) {
                            value = (short) msg.arg2;
                            ErrorHandle.handleRespCode(ActivityStackManager.getTheLastActvity(), value);
                        } else if (value == Constants.ResponseCode.ERR_MESH_NEW_DEVICE_IS_ONLINE.ordinal()) {
                            CmdFailParser fail_data = (CmdFailParser) result;
                            LogUtil.e("jiang2", fail_data.toString());

                            // The socket is pointed at the address from the failure reply before
                            // binding, so the resend done in connectCloudRouter goes to that
                            // server.
                            resetSocket(fail_data.getIp(), fail_data.getPort());
                            connectCloudRouter(fail_data, id);
                        } else {
                            value = (short) msg.arg2;
                            handleErrorInfo(value, id);
                        }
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
     * Created lazily on the first call and reused afterwards.
     */
    public static SocketManagerDevicesServer getInstance() {
        if (socketManager == null) {
            socketManager = new SocketManagerDevicesServer();
        }
        return socketManager;
    }

    @Override
    public String getSocketHost() {
        return this.host;
    }

    @Override
    public String getSocketHostV6() {
        return hostv6;
    }

    @Override
    public int getSocketPort() {
        return this.port;
    }

    @Override
    public void childResetSct() {
        resetSocket();
    }

    /**
     * Replaces both addresses but leaves the socket and isBind untouched.
     */
    public void setCloudHost(String host, String hostv6) {
        this.host = host;
        this.hostv6 = hostv6;
    }

    /**
     * Marks the manager as bound as soon as a port is given, whether or not a connection exists
     * yet.
     */
    public void setCloudPort(int port) {
        this.port = port;
        this.isBind = true;
    }

    public void send(BaseRequestData req) {
        // Caching under the id lets connectCloudRouter find and resend this request after a
        // rebind.
        mTmpMessage.put(String.valueOf(req.getId()), req);
        send(req.toByteArray(req.getId(), this), req.getId());
    }

    @Override
    public void send(byte[] data, int id) {
        super.send(data, id);
        LogUtil.i(TAG, "send to DevicesServer");
    }

    public boolean getBindState() {
        return this.isBind;
    }

    @Override
    public void resetSocket() {
        super.resetSocket();
        this.isBind = false;
        AuthDeviceServerManager.getInstance().resetAuthState();
        LogUtil.e(TAG, "DevicesServer resetSocket");
    }

    /**
     * The address is replaced before the base reset runs, so getSocketHost and getSocketPort
     * return the new values from then on.
     */
    public void resetSocket(String host, int port) {
        this.host = host;
        this.port = port;
        LogUtil.i(TAG, "service address = " + host + ":" + port);
        super.resetSocket();
        this.isBind = false;
        AuthDeviceServerManager.getInstance().resetAuthState();
    }

    /**
     * Clears the bind and auth state in the same way as resetSocket(), without logging.
     */
    public void resetSocket(Constants.LinkType linkType) {
        super.resetSocket();
        this.isBind = false;
        AuthDeviceServerManager.getInstance().resetAuthState();
    }

    /**
     * Binds using the mesh and sn from the failure reply; on success the cached request is sent
     * again through send, which caches it again under the same id, and if nothing is cached
     * nothing is sent; on failure the error code goes to the original request's listener.
     */
    private void connectCloudRouter(CmdFailParser fail_data, int id) {
        NetWorkUtils.getInstence().getmRequestManager().cloudBindMeshRouteQ(fail_data.getMesh(), fail_data.getSn(), new DevicesICompletionListener() {

            @Override
            public void onSuccess(BaseResult result) {
                BaseRequestData data = mTmpMessage.get(String.valueOf(id));
                if (data != null) {
                    send(data);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ICompletionListener lis = NetWorkUtils.getListenerById(id);
                if (lis != null) {
                    lis.onFailure(errorCode);
                }
            }
        });
    }
}
