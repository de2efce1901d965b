/*
 * Keeps one TCP connection to a router or cloud server, sends framed requests over it and turns
 * the replies into Android Messages. connect() chooses an address from the port and host given by
 * the subclass, tries up to three times and then starts a receive thread. send() writes the bytes
 * and reconnects on I/O errors; failures go to the listener registered for the request id through
 * a main-thread handler. The receive thread reads a 16-byte header, checks it, reads the body,
 * decrypts and inflates it, parses it and posts the result to resultHandler. handleDirectInfo
 * passes results to listeners; on a not-logged-in reply reLoginRouter logs in again and queues the
 * pending request taken from mTmpMessage once more.
 */
package com.obrelor.router.network.net.socket;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.obrelor.router.network.net.ActivityStackManager;
import com.obrelor.router.network.net.CommonRequestHandler;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.constants.ErrorCode;
import com.obrelor.router.network.net.data.AccountBean;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.LocalICompletionListener;
import com.obrelor.router.network.net.data.netutil.BaseRequestData;
import com.obrelor.router.network.net.data.netutil.MessageParser;
import com.obrelor.router.network.net.data.netutil.NetUtils;
import com.obrelor.router.network.net.data.netutil.ZLibUtils;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.ProtocolHeader;
import com.obrelor.router.network.net.data.protocal.body.BaseProtoBufParser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0320Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2400Parser;
import com.obrelor.router.network.net.util.BytesUtils;
import com.obrelor.router.network.net.util.EncryptUtils;
import com.obrelor.router.network.net.util.LocalDataUtils;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;
import com.obrelor.router.network.net.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseSocketManager {
    /**
     * getClass() is resolved at run time, so the tag is the simple name of the concrete subclass
     * and not of this base class.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Read timeout (SO_TIMEOUT) in milliseconds for sockets to the local port; the next field is
     * the read timeout for every other port.
     */
    private final int sockectLocalTimeout = 30 * 1000;//本地连接30s
    private final int sockectCloudTimeout = 45 * 1000;//远程连接45s
    private final int HANDLER_EMPTY_MESSAGE = 0x123;
    /**
     * Upper bound on attempts, used both by connect() and by the write loop in send().
     */
    private final int RETRY_TIME = 3;
    public static final String SocketRequestTAG = "SocketRequest";
    /**
     * Background DNS lookup for the cloud host. It is kept in a field so that a lookup still
     * running is joined and not started a second time.
     */
    private Thread mDnsShortThread;
    /**
     * Holds pending requests keyed by the request id as a string, taken out by the re-login paths
     * to be queued again. Request ids are reused, so a later request replaces an entry.
     */
    protected Map<String, BaseRequestData> mTmpMessage;
    /**
     * Replaced by a new Socket after each failed connect and set to null by closeSocket(), so
     * readers must check for null.
     */
    public Socket mSocket;
    /**
     * Both streams are taken lazily from mSocket and set to null when the socket is closed, so
     * that a reconnected socket gets fresh streams.
     */
    private InputStream mInputStream;
    private OutputStream mOutputStream;

    /**
     * Last address tried by connect(); it is only logged by send() and by the receive thread.
     */
    private SocketAddress mAddress;
    private Thread mReceiveThread;
    private StopRunable mReceiveRunnable;
    protected Handler resultHandler;
    private boolean mEncrypt;
    private boolean mCompress;
    /**
     * Cached addresses from the cloud DNS lookup. An empty string means unresolved, which makes
     * connect() resolve again or fall back to the host name.
     */
    private String ipv4 = "";
    private String ipv6 = "";
    private static boolean DNS = true;
    /**
     * Longest time in milliseconds that connect() blocks in join() waiting for the DNS thread.
     */
    private int dnsTime = 3 * 1000;
    public Looper looper;
    /**
     * Delivers failures on the main looper, so listeners that get errors from occurException() are
     * called on the main thread whatever thread sent the request.
     */
    private Handler errHandler;

    protected BaseSocketManager() {
        mEncrypt = false;
        mCompress = false;
        mTmpMessage = new ConcurrentHashMap<String, BaseRequestData>();
        looper = Looper.getMainLooper();
        errHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj carries the listener and msg.what the error code, as set by
                // occurException().
                ICompletionListener listener = (ICompletionListener) msg.obj;
                if (listener != null) {
                    listener.onFailure(msg.what);
                }
                super.handleMessage(msg);
            }
        };

        // A placeholder runnable, so that closeSocket() and startReceive() can touch
        // mReceiveRunnable before any receive thread has been started.
        mReceiveRunnable = new StopRunable();

        // Starts with an unconnected socket; connect() configures and connects it.
        mSocket = new Socket();
    }

    public abstract String getSocketHost();

    public abstract int getSocketPort();

    public abstract String getSocketHostV6();

    /**
     * Returns the remote IP as text. Socket.getInetAddress() returns null while the socket is
     * unconnected, so an empty string means either no socket or no connection.
     */
    public String getConnectHost() {
        if (mSocket == null)
            return "";
        InetAddress inetAddress = mSocket.getInetAddress();
        if (inetAddress == null)
            return "";
        return inetAddress.getHostAddress();
    }

    /**
     * All three checks are needed, because Socket.isConnected() stays true once a socket has
     * connected, even after it is closed.
     */
    public boolean isConnect() {
        return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }

    /**
     * Returns the first IPv6 address in array order. The empty string for "none" is what connect()
     * tests to fall back to IPv4.
     */
    public String getIPv6Addresses(InetAddress[] addresss) {
        for (InetAddress address : addresss) {
            if (address instanceof Inet6Address) {
                return address.getHostAddress();
            }
        }
        LogUtil.d(TAG, "no ipv6 ip,use default ip");
        return "";
    }

    /**
     * Returns the first IPv4 address in array order, or an empty string, which connect() replaces
     * with the host name.
     */
    public String getIPv4Addresses(InetAddress[] addresss) {
        LogUtil.d(TAG, "get ipv4 ip");
        for (InetAddress address : addresss) {
            if (address instanceof Inet4Address) {
                return address.getHostAddress();
            }
        }
        LogUtil.d(TAG, "no ipv4 ip,use default ip");
        return "";
    }

    /**
     * Returns at once if already connected. Otherwise it builds mAddress for this attempt,
     * connects with a growing timeout and starts the receive thread on success; false means every
     * attempt failed or no usable host exists.
     */
    public boolean connect() {
        if (isConnect())
            return true;
        // Without a host the method fails without any attempt.
        if (StringUtils.isTrimEmpty(getSocketHost()))
            return false;

        // 重试次数只在连接异常时累加
        int retry = 0;
        while (retry < RETRY_TIME) {
            try {
                LogUtil.i("ReConnect", "begin...");
                // Waits 1.2 s before each retry, but not before the first attempt.
                if (retry != 0) {
                    Thread.sleep(1200);
                    LogUtil.d(TAG, "debug -- Re-connecting:" + retry);
                }

                // A closed socket cannot be reused, so a new one is needed after closeSocket().
                if (mSocket == null || mSocket.isClosed()) {
                    mSocket = new Socket();
                }

                // Integer.getInteger reads the system property app.old.localPort and defaults to
                // 9010. A matching port means a local connection straight to the host with the 30
                // s read timeout.
                if (getSocketPort() == Integer.getInteger("app.old.localPort", 9010)) {
                    mAddress = new InetSocketAddress(getSocketHost(), getSocketPort());
                    mSocket.setSoTimeout(sockectLocalTimeout);
                } else {
                    mSocket.setSoTimeout(sockectCloudTimeout);
                    String[] ipp = new String[2];

                    //远程连接
                    if (getSocketHost().equals("cloud.obrelor.com.cn")) {
                        // ipp starts from the cached addresses and is written by the DNS thread as
                        // well; that is why it is an array the anonymous Runnable can capture.
                        ipp[0] = ipv4;
                        ipp[1] = ipv6;

                        //只获取1次dns
                        if (TextUtils.isEmpty(ipv4)) {
                            LogUtil.d(TAG, "the first time to get dns ip");
                            if (mDnsShortThread == null || !mDnsShortThread.isAlive()) {
                                mDnsShortThread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // getAllByName returns every address of the host. On
                                            // UnknownHostException ipp and the cache stay empty,
                                            // and the address choice below falls back to the host
                                            // name.
                                            InetAddress[] inetAddress = InetAddress
                                                    .getAllByName("cloud.obrelor.com.cn");
                                            if (inetAddress != null
                                                    && inetAddress.length != 0) {
                                                ipp[0] = getIPv4Addresses(inetAddress);
                                                ipp[1] = getIPv6Addresses(inetAddress);
                                            } else {
                                                LogUtil.d(TAG, "no dns ip ,use default ip");
                                                ipp[0] = "";
                                                ipp[1] = "";
                                            }

                                            ipv4 = ipp[0];
                                            ipv6 = ipp[1];
                                            LogUtil.d(TAG, "final ipv4:" + ipv4 + ",ipv6:" + ipv6);
                                        } catch (UnknownHostException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                mDnsShortThread.start();
                            }
                            // Blocks for up to dnsTime (3000 ms). If the lookup is slower, this
                            // attempt goes on with whatever ipp holds at that moment.
                            mDnsShortThread.join(dnsTime);
                        }
                        //connect重试,切换为V4
                        if (retry == 1 || TextUtils.isEmpty(ipp[1])) {
                            // Example: the first attempt with both addresses cached uses IPv6.
                            // Retry 1 uses IPv4, or the host name if no IPv4 is known. Before
                            // retry 2 the catch block has cleared the cache, so a fresh lookup
                            // runs and IPv6 is tried again if it is present.
                            mAddress = new InetSocketAddress(TextUtils.isEmpty(ipp[0])
                                    ? getSocketHost() : ipp[0], getSocketPort());
                        } else {
                            mAddress = new InetSocketAddress(ipp[1], getSocketPort());
                        }
                    } else {
                        //优先使用ipv6地址访问，如果访问失败再尝试ipv4，ipv6地址为空则使用ipv4
                        if (TextUtils.isEmpty(getSocketHostV6()) || retry == 1) {
                            ipp[0] = getSocketHost();
                        } else {
                            ipp[0] = getSocketHostV6();
                        }
                        // With neither an IPv6 nor a plain host there is nothing to dial, so the
                        // method fails without using the remaining retries.
                        if (TextUtils.isEmpty(ipp[0])) return false;
                        mAddress = new InetSocketAddress(ipp[0], getSocketPort());
                    }
                }
                // The connect timeout grows with each attempt: 500, 1000 and 1500 ms for retries
                // 0, 1 and 2.
                int times = (retry + 1) * 500;
                LogUtil.i("ReConnect", "socket connect..." + mAddress.toString());
                // Socket.connect blocks until it connects or throws, and a throw moves control to
                // the catch block that counts the retry.
                mSocket.connect(mAddress, times);

                if (mSocket.isConnected()) {
                    LogUtil.i("ReConnect", "socket 重连成功...");
                    LogUtil.i(TAG, "socket 重连成功 soAddress=" + mAddress);
                    // startReceive() stops any earlier receive thread first, so only one thread
                    // reads the input stream.
                    startReceive();
                    return true;
                } else {
                    Thread.sleep(times);
                    if (mSocket.isConnected()) {
                        LogUtil.i(TAG, "socket 重连成功 延时500");
                        startReceive();
                        return true;
                    } else {
                        LogUtil.e(TAG, "socket 重连失败 延时500");
                    }
                }
            } catch (Exception e) {
                LogUtil.i("ReConnect", "catch Exception new Socket");
                // Each retry starts on a fresh Socket, not on the one that just failed.
                mSocket = new Socket();
                e.printStackTrace();
                retry++;
                LogUtil.i("ReConnect", "catch Exception retry++");
                //解析出错 清空ip 重新获取
                if (TextUtils.isEmpty(ipv4)) {
                    ipv4 = "";
                    ipv6 = "";
                }

                // After the second failure the cached addresses are cleared, so the third attempt
                // resolves the cloud host again.
                if (retry == 2) {
                    ipv4 = "";
                    ipv6 = "";
                }
                LogUtil.e(TAG, "socket connect error : " + e.toString());
                // A refused connection also calls the subclass reset hook, in addition to counting
                // the retry.
                if (e instanceof ConnectException) {
                    LogUtil.i("ReConnect", "catch Exception childResetSct");
                    childResetSct();
                }

                // The "DNS" shared preferences are cleared on every failed attempt, not only on
                // the last one.
                SharedPreferences preferences = NetWorkUtils.getInstence()
                        .getMain().getSharedPreferences("DNS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences
                        .edit();
                editor.clear();
                editor.apply();
            }
        }
        // Reached after RETRY_TIME failed attempts; callers such as send() treat this as a socket
        // error.
        return false;
    }

    /**
     * Writes an already framed message. The id is only used to find the listener to fail; the
     * reply itself arrives through the receive thread.
     */
    public void send(byte[] msg, int id) {
        LogUtil.i("ReConnect", "begin send message");
        LogUtil.i(SocketRequestTAG, "socket server: " + mAddress);

        // When the socket is gone, the stale streams are closed first, so the streams used after
        // connect() come from the new socket.
        if (mSocket == null || !mSocket.isConnected()) {
            LogUtil.i("ReConnect", "socket is null or disconnected");
            try {
                if (mInputStream != null) {
                    CloseUtils.closeIO(mInputStream);
                    mInputStream = null;
                }
                if (mOutputStream != null) {
                    CloseUtils.closeIO(mOutputStream);
                    mOutputStream = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i(SocketRequestTAG, "socket send err: " + e.toString());
                LogUtil.e(TAG, "socket send err: " + e.toString());
            }

            if (!connect()) {
                LogUtil.i(SocketRequestTAG, "socket send error disconnect 4098");
                LogUtil.i(TAG, "socket send error disconnect 4098");
                // When reconnecting fails, the listener gets ERROR_SOCKET_ERROR and the timeout
                // check below is skipped.
                occurException(id, ErrorCode.ERROR_SOCKET_ERROR);
                return;
            }
        }
        int retry = 0;
        // Each pass writes once. On an IOException it resets through childResetSct(), waits 2 s,
        // reconnects and tries again, up to RETRY_TIME passes.
        while (mSocket != null && mSocket.isConnected() && retry < RETRY_TIME) {
            try {
                if (mOutputStream == null) {
                    mOutputStream = mSocket.getOutputStream();
                }
                LogUtil.i(TAG, "socket send to " + mSocket.getInetAddress() + ":" + mSocket.getPort());
                LogUtil.i("ReConnect", "send message send to " + mSocket.getInetAddress() + ":" + mSocket.getPort());
                mOutputStream.write(msg);
                mOutputStream.flush();

                // Leaving here keeps retry below the limit, so no error is reported after a
                // successful write.
                break;
            } catch (IOException e) {
                LogUtil.i("ReConnect", "send message IOException");
                e.printStackTrace();
                retry++;
                LogUtil.e(TAG, "send id = " + id + ", socket error retry count: " + retry);
                childResetSct();

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException interruptedException) {
                    e.printStackTrace();
                }
                if (connect())
                    continue;
            } catch (Exception e) {
                LogUtil.e(TAG, "send id = " + id + ", socket error: " + e.toString());
            }
            // Any other way out of a pass (a failed reconnect or an exception that is not an
            // IOException) forces retry to the limit, which ends the loop and reports a timeout.
            retry = RETRY_TIME;
        }
        // Example: three IOExceptions, each followed by a successful reconnect, bring retry to 3,
        // and the listener gets ERROR_TIMEOUT. A first-time write success leaves retry at 0, so an
        // error is reported only if the socket has since closed.
        if (mSocket == null || !mSocket.isConnected() || mSocket.isClosed() || retry >= RETRY_TIME) {
            LogUtil.i("ReConnect", "send message socket is null or Closed or disconnected");
            LogUtil.e(SocketRequestTAG, "socket send timeout 4097" + (mSocket == null));
            LogUtil.i("RequestTimeout", "BaseSocketManager request timeout");
            occurException(id, ErrorCode.ERROR_TIMEOUT);
        }
    }

    /**
     * A request id with no registered listener is dropped silently; otherwise the failure is
     * posted to errHandler.
     */
    private void occurException(int id, int errCode) {
        ICompletionListener listener = NetWorkUtils.getListenerById(id);
        if (listener == null)
            return;

        Message msg = Message.obtain();
        msg.what = errCode;
        msg.obj = listener;
        errHandler.sendMessage(msg);
    }

    /**
     * Stops the receive thread in three ways (interrupt, stop flag, quitting its looper), because
     * the thread may be polling the stream or blocked in Looper.loop(). It then closes the streams
     * and socket; the null socket makes the next connect() create a new one.
     */
    public void closeSocket() {
        LogUtil.e(TAG, "error SocketMananger closeSocket");
        if (mReceiveThread != null) {
            mReceiveThread.interrupt();
            mReceiveRunnable.stopRunable = true;
            if (mReceiveRunnable.threadLooper != null) {
                mReceiveRunnable.threadLooper.quit();
            }
            mReceiveThread = null;
        }

        CloseUtils.closeIO(mInputStream);
        CloseUtils.closeIO(mOutputStream);
        CloseUtils.closeIO(mSocket);

        mSocket = null;
        mInputStream = null;
        mOutputStream = null;
    }

    /**
     * A new StopRunable is made each time, so the old thread keeps its own stop flag set to true
     * and cannot be restarted by mistake.
     */
    public void startReceive() {
        if (mReceiveThread != null) {
            if (mReceiveThread.isAlive()) {
                mReceiveThread.interrupt();
                mReceiveRunnable.stopRunable = true;
            }
            if (mReceiveRunnable.threadLooper != null) {
                mReceiveRunnable.threadLooper.quit();
            }
            mReceiveThread = null;
        }
        mReceiveRunnable = new StopRunable();
        mReceiveThread = new Thread(mReceiveRunnable);
        mReceiveThread.start();
    }

    /**
     * Also drops every pending request kept for resending after re-login, and clears the
     * encryption and compression flags before closing.
     */
    protected void resetSocket() {
        mEncrypt = false;
        mCompress = false;
        mTmpMessage.clear();
        closeSocket();
    }

    public void handleErrorInfo(short respCode, int id) {
        ICompletionListener listener = NetWorkUtils.getListenerById(id);
        if (listener != null) {
            listener.onFailure(respCode);
        }
    }

    /**
     * resp_code 0 and 14 both count as success. An exception thrown inside onSuccess becomes an
     * UNKNOW_ERROR failure. A not-logged-in reply starts re-login only while some activity is on
     * the stack, and the listener is then not called here.
     */
    protected void handleDirectInfo(BaseResult result, int id) {
        BaseProtoBufParser message = (BaseProtoBufParser) result;
        ICompletionListener listener = NetWorkUtils.getListenerById(id);

        if (message == null)
            return;

        if (listener != null) {
            if (message.resp_code == 0
                    || message.resp_code == 14) {
                LogUtil.e(TAG, "SocketMananger success");
                try {
                    listener.onSuccess(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "SocketMananger failure:" + e.toString());
                    listener.onFailure(ErrorCode.UNKNOW_ERROR);
                }
            } else if (message.resp_code == ErrorCode.ERR_DATA_NOT_LOGIN && ActivityStackManager.getTheLastActvity() != null) {
                reLoginRouter(id, listener);
            } else {
                LogUtil.e(TAG, "SocketMananger failure");
                listener.onFailure(message.resp_code);
            }
        }
    }

    /**
     * 重新登录路由器
     *
     * @param id       当前请求ID
     * @param listener 需要错误处理的请求
     */
    public void reLoginRouter(int id, ICompletionListener listener) {
        // Marks the session as logged out and then fetches the basic system info, whose type
        // decides which login flow to use.
        NetWorkUtils.getInstence().setLoginSuccess(false);
        NetWorkUtils.getInstence().getmRequestManager().getSysBaisicInfo(new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0100Parser parser = (Protocal0100Parser) result;
                if (NetWorkUtils.getInstence().isEasyMeshDevices(parser)) {
                    //easymesh功能
                    loginOldRoute(parser, id, listener);
                } else if (NetWorkUtils.getInstence().isMeshDevices(parser) || Utils.isGoDevice(parser)) {
                    //多终端路由器
                    loginMeshRoute(parser, id, listener);
                } else {
                    //普通路由器登录
                    loginOldRoute(parser, id, listener);
                }
            }

            @Override
            public void onFailure(int responseCode) {
                // Network errors reach the caller as they are; every other failure is reported as
                // ERR_DATA_NOT_LOGIN. The login callbacks below follow the same rule.
                if (responseCode == ErrorCode.ERROR_SOCKET_ERROR ||
                        responseCode == ErrorCode.ERROR_TIMEOUT)
                    listener.onFailure(responseCode);
                else
                    listener.onFailure(ErrorCode.ERR_DATA_NOT_LOGIN);
            }
        });
    }

    public boolean isEncrypt() {
        return mEncrypt;
    }

    public byte getEncrypt() {
        return (byte) (mEncrypt ? 1 : 0);
    }

    public void setEncrypt(boolean encrypt) {
        this.mEncrypt = encrypt;
    }

    public boolean isCompress() {
        return mCompress;
    }

    public byte getCompress() {
        return (byte) (mCompress ? 1 : 0);
    }

    public void setCompress(boolean compress) {
        this.mCompress = compress;
    }


    /**
     * 登录老路由器
     */
    public void loginOldRoute(Protocal0100Parser parser, int id, ICompletionListener listener) {
        // The password is read from the "login" preferences under the device serial, and the login
        // always uses the user name "admin".
        String pwd = SharedPreferencesUtils.getSharedPrefrences("login", parser.sn);
        LogUtil.e(TAG, "saved pwd empty = " + TextUtils.isEmpty(pwd));
        // Removing the pending request means it is resent at most once. On login success it goes
        // back onto mRequestDeque; if there was none, the listener gets ERR_COMMON_ERROR even
        // though the login worked.
        BaseRequestData resendMessage = mTmpMessage.remove(String.valueOf(id));
        //获取上次保存的密码自动登录
        NetWorkUtils.getInstence().getmRequestManager()
                .requestLoginRouter("admin", pwd, new LocalICompletionListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        NetWorkUtils.getInstence().setLoginSuccess(true);
                        if (resendMessage != null) {
                            NetWorkUtils.mRequestDeque.offer(resendMessage);
                        } else {
                            listener.onFailure(ErrorCode.ERR_COMMON_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(int responseCode) {
                        LogUtil.i(TAG, "BaseSocket login router session time out");
                        if (responseCode == ErrorCode.ERROR_SOCKET_ERROR ||
                                responseCode == ErrorCode.ERROR_TIMEOUT)
                            listener.onFailure(responseCode);
                        else
                            listener.onFailure(ErrorCode.ERR_DATA_NOT_LOGIN);
                    }
                });
    }

    /**
     * 登录Mesh路由器
     */
    public void loginMeshRoute(Protocal0100Parser protocal0100Parser, int id, ICompletionListener listener) {
        // The pending request is removed before the status request, so a second re-login for the
        // same id finds nothing to resend.
        BaseRequestData resendMessage = mTmpMessage.remove(String.valueOf(id));
        //是否启用用户名登录
        NetWorkUtils.getInstence().getmRequestManager().requestMeshPwdSta(new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal2400Parser parser = (Protocal2400Parser) result;
                // When sta is not 2, login uses an empty user name and the saved password, looked
                // up by serial first and then by mesh_id. When sta is 2, it uses the stored login
                // user with an empty password.
                if (parser.sta != 2) {
                    //获取上次登录的密码
                    String pwd = SharedPreferencesUtils.getSharedPrefrences("login", protocal0100Parser.sn);
                    //easymesh 登录, 获取上次登录的用户名和密码
                    if (TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(protocal0100Parser.mesh_id))
                        pwd = SharedPreferencesUtils.getSharedPrefrences("login", protocal0100Parser.mesh_id);
                    loginRoute(resendMessage, "", pwd, listener);
                } else {
                    NetWorkUtils.getInstence().getUserName();
                    loginRoute(resendMessage, LocalDataUtils.getLoginUser(), "", listener);
                }
            }

            @Override
            public void onFailure(int responseCode) {
                if (responseCode == ErrorCode.ERROR_SOCKET_ERROR ||
                        responseCode == ErrorCode.ERROR_TIMEOUT) {
                    listener.onFailure(responseCode);
                } else {
                    listener.onFailure(ErrorCode.ERR_DATA_NOT_LOGIN);
                }
            }
        });
    }

    /**
     * 重新登录
     *
     * @param resendMessage 重发的数据
     * @param username      用户名
     * @param pwd           密码
     */
    public void loginRoute(BaseRequestData resendMessage,
                           String username, String pwd, ICompletionListener listener) {
        // The outcomes match loginOldRoute(): the pending request is queued again on success, and
        // failures are mapped to network errors or ERR_DATA_NOT_LOGIN.
        NetWorkUtils.getInstence().getmRequestManager().requestMeshLoginRouter(username, pwd, new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                NetWorkUtils.getInstence().setLoginSuccess(true);
                if (resendMessage != null) {
                    NetWorkUtils.mRequestDeque.offer(resendMessage);
                } else {
                    listener.onFailure(ErrorCode.ERR_COMMON_ERROR);
                }
            }

            @Override
            public void onFailure(int responseCode) {
                LogUtil.e(TAG, "BaseSocket login mesh onFailure responseCode = " + responseCode);
                if (responseCode == ErrorCode.ERROR_SOCKET_ERROR ||
                        responseCode == ErrorCode.ERROR_TIMEOUT)
                    listener.onFailure(responseCode);
                else
                    listener.onFailure(ErrorCode.ERR_DATA_NOT_LOGIN);
            }
        });
    }

    /**
     * 重新登录
     *
     * @param resendMessage 重发的数据
     * @param accountBean   用户名和密码
     */
    public void loginRoute(BaseRequestData resendMessage,
                           AccountBean accountBean, String meshId, ICompletionListener listener) {
        // This overload logs in through CommonRequestHandler with an account and mesh id; the
        // outcomes are the same as in the other overload.
        CommonRequestHandler.requestMeshLoginRouter(accountBean, meshId, new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                NetWorkUtils.getInstence().setLoginSuccess(true);
                if (resendMessage != null) {
                    NetWorkUtils.mRequestDeque.offer(resendMessage);
                } else {
                    listener.onFailure(ErrorCode.ERR_COMMON_ERROR);
                }
            }

            @Override
            public void onFailure(int responseCode) {
                LogUtil.e(TAG, "BaseSocket login mesh onFailure responseCode = " + responseCode);
                if (responseCode == ErrorCode.ERROR_SOCKET_ERROR ||
                        responseCode == ErrorCode.ERROR_TIMEOUT)
                    listener.onFailure(responseCode);
                else
                    listener.onFailure(ErrorCode.ERR_DATA_NOT_LOGIN);
            }
        });
    }

    /**
     * Subclass hook for resetting the connection. It is called on refused connects, write errors,
     * bad headers and receive-thread exceptions, so it may run on the caller's thread or on the
     * receive thread.
     */
    public abstract void childResetSct();

    /**
     * Carries its own stop flag and looper. Both are volatile because closeSocket() and
     * startReceive() set or read them from other threads.
     */
    private class StopRunable implements Runnable {
        public volatile boolean stopRunable = false;
        public volatile Looper threadLooper;

        @Override
        public void run() {
            try {
                //为接收线程准备Looper
                if (Looper.myLooper() == null) {
                    // A looper is prepared so the thread can run Looper.loop() after reading ends.
                    // It is stored so that closeSocket() and startReceive() can quit it.
                    Looper.prepare();
                    threadLooper = Looper.myLooper();
                }
                // If the socket is not connected, mInputStream stays null and the read loop is
                // skipped.
                if (mSocket != null && mSocket.isConnected()) {
                    if (mInputStream == null) {
                        mInputStream = mSocket.getInputStream();
                    }
                }
                // The loop polls available() and reads only once at least 16 bytes (a full header)
                // are waiting; otherwise it checks again at once.
                while (mInputStream != null && !Thread.interrupted() &&
                        !stopRunable) {
                    byte[] headerByte = new byte[16];
                    int available = mInputStream.available();
                    if (available >= 16) {
                        ProtocolHeader header;
                        // The local port uses the local header reader; other ports pass this
                        // manager to NetUtils.getHeader.
                        if (getSocketPort() == Integer.getInteger("app.old.localPort", 9010)) {
                            header = NetUtils.getHeaderLocal(mInputStream, headerByte);
                        } else {
                            header = NetUtils.getHeader(mInputStream, headerByte, BaseSocketManager.this);
                        }
                        //校验header
                        if (header == null) {
                            LogUtil.i(TAG, "BaseSocket header == null, reset socket");
                            childResetSct();
                            continue;
                        }

                        // Only header version 2 is accepted, with compress and encrypt flags of 0
                        // or 1 and a header length of at most 4. For example, version 3 or an
                        // encrypt flag of 2 causes a reset without reading the body.
                        if (header.getHdrVer() < 0
                                || header.getCompress() < 0 || header.getCompress() > 1
                                || header.getEncrypt() < 0 || header.getEncrypt() > 1) {
                            LogUtil.i(TAG, "BaseSocket header不符合规格, reset socket");
                            childResetSct();
                            continue;
                        } else if (header.getHdrVer() < 2) {
                            LogUtil.i(TAG, "BaseSocket 路由器版本过低, reset socket");
                            childResetSct();
                            continue;
                        } else if (header.getHdrVer() > 2) {//解析前提假设只有2的数据,后面如果有数据需要根据新的规则解析
                            childResetSct();
                            continue;
                        } else if (header.getHdrLen() > 4) {
                            childResetSct();
                            continue;
                        }

                        int messageLength = header.getBodyLength();
                        if (header.isEncrypt()) {
                            // Encrypted bodies are padded on the wire, so the length read is
                            // aligned by Utils.alignTheLengthByEncrypt rather than taken as the
                            // raw body length.
                            messageLength = Utils.alignTheLengthByEncrypt(messageLength);
                        }

                        //读取body数据
                        LogUtil.i(SocketRequestTAG, "开始解析body数据");
                        LogUtil.i(SocketRequestTAG, "socket server: " + ((InetSocketAddress) mAddress).toString());
                        LogUtil.i(TAG, "开始解析body数据");
                        byte[] bodyByte = NetUtils.readMessageBodyByteArray(mInputStream, messageLength);

                        //解密数据
                        if (header.isEncrypt() && bodyByte != null) {
                            // Decryption runs over the header and body joined together, limited to
                            // the unpadded bodyLength + 16; the first 16 bytes are then dropped to
                            // leave only the body.
                            bodyByte = EncryptUtils.decryptInternal(
                                    BytesUtils.byteArrayJoin(headerByte, bodyByte),
                                    header.getBodyLength() + 16);
                            bodyByte = BytesUtils.subBytes(bodyByte, 16);
                        }

                        //解压数据
                        if (header.isCompress() && bodyByte != null) {
                            // Inflation comes after decryption, because the compressed data is
                            // what was encrypted.
                            bodyByte = ZLibUtils.decompress(bodyByte);
                        }

                        BaseResult result = null;
                        if (bodyByte != null) {
                            result = MessageParser.parser(bodyByte,
                                    header.getRequestType(), header.getMessageType());
                        }

                        // A reply to the cloud-account update command is always replaced by an
                        // empty Protocal0320Parser with resp_code 0, whatever the body held.
                        if (header.getRequestType() == Constants.CMD_UPDATE_CLOUD_ACCOUNT) {
                            Protocal0320Parser protocal0320Parser = new Protocal0320Parser();
                            result = protocal0320Parser;
                            protocal0320Parser.resp_code = 0;
                        }

                        StringBuffer strBuffer = new StringBuffer();
                        strBuffer.append("request: return Id:").append(header.getId());
                        strBuffer.append(", RespCode:").append(header.getRespCode());
                        strBuffer.append(", ").append("Message Type:").append(header.getMessageType());
                        strBuffer.append(", Request Type:").append(Utils.formatHex(header.getRequestType()));
                        strBuffer.append(", \n").append("Result: ").append(result != null ? result.toString() : "null");
                        LogUtils.e(SocketRequestTAG, "body数据: " + strBuffer.toString());

                        // what is the message type, arg1 the request id, arg2 the response code,
                        // and obj the parsed result, which may be null when the body could not be
                        // read.
                        Message msg = Message.obtain();
                        msg.what = header.getMessageType();
                        msg.arg1 = header.getId();
                        msg.arg2 = header.getRespCode();
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                }
                // When the loop ends without the stop flag set (the stream was null), the thread
                // stays in Looper.loop() until its looper is quit.
                if (!stopRunable) {
                    Looper.loop();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                childResetSct();
            } catch (SocketException e) {
                e.printStackTrace();
                childResetSct();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                childResetSct();
            } catch (IOException e) {
                e.printStackTrace();
                childResetSct();
            }
        }
    }
}
