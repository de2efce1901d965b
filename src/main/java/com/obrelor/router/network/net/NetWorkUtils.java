/*
 * Holds process-wide state for the older routers' code in a lazily created singleton plus static
 * members. Requests reach the network through mRequestDeque, which the job class registered with
 * addJobConnectClass drains. Each request carries an id from mIdQueue, and putListener stores its
 * listener under that id so that getListenerById finds it when the answer comes. LAN discovery
 * broadcasts a TLV datagram, and a daemon receiver fills routerDatas, keyed by IP, from the
 * answers. A network callback drops those routers and resets the local socket whenever
 * connectivity changes. The rest is plain state that screens set and read.
 */
package com.obrelor.router.network.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.router.network.net.cloud.CmdWhereRouteAResult;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.RouterData;
import com.obrelor.router.network.net.data.netutil.BaseRequestData;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;
import com.obrelor.router.network.net.mesh.udp.TlvMeshUdp;
import com.obrelor.router.network.net.socket.IRequestService;
import com.obrelor.router.network.net.socket.RequestManager;
import com.obrelor.router.network.net.socket.SocketManagerLocal;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;
import com.obrelor.router.network.net.util.Utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * State shared by the older routers' modules: the request queue that JobConnectionService drains,
 * request ids and their listeners, the link type, the managed router's basic information, and the
 * routers found on the LAN by the UDP discovery.
 */
public class NetWorkUtils {
    private static final String TAG = "NetWorkUtils";
    /**
     * Ids 1 to 1000 are preloaded. Because putListener returns each id at once, the 1001st id
     * handed out is 1 again, and its listener then replaces the old one in the map.
     */
    private static final int MAX_REQUEST_ID = 1000;
    /**
     * Receive buffer size in bytes; DatagramSocket.receive cuts a longer datagram to this length.
     */
    private static final int UDP_BUFFER = 1500;

    private static NetWorkUtils instance;
    /**
     * Starts as LOCAL_LINK; AuthDeviceServerManager reads it to decide whether a command goes to
     * the device server.
     */
    private static Constants.LinkType mLinkType = Constants.LinkType.LOCAL_LINK;
    /**
     * A ConcurrentHashMap, so putListener and getListenerById may run on different threads.
     */
    private static final Map<Integer, ICompletionListener> listeners = new ConcurrentHashMap<>();

    /**
     * Requests waiting for JobConnectionService.
     */
    public static final LinkedBlockingDeque<BaseRequestData> mRequestDeque = new LinkedBlockingDeque<>();
    /**
     * Free request ids; an id goes back to the end when it is handed out, so ids cycle.
     */
    public static final LinkedBlockingQueue<Integer> mIdQueue = new LinkedBlockingQueue<>();

    static {
        // Fills the free-id queue once, at class load, with 1 through MAX_REQUEST_ID in order.
        for (int id = 1; id <= MAX_REQUEST_ID; id++) {
            mIdQueue.offer(id);
        }
    }

    private Application mApp;
    private Class<?> mJobConnectClass;
    private Class<?> mMainActivity;
    /**
     * Starts as an empty parser rather than null; getmSsid and isLteDev still check for null
     * because setBaseInfo can store one.
     */
    private Protocal0100Parser mBaseInfo = new Protocal0100Parser();
    /**
     * clearRouters and setRouterDatas replace the map as a whole; the receiver and delRouter lock
     * on whichever instance they read.
     */
    private HashMap<String, RouterData> routerDatas = new HashMap<>();
    private ArrayList<RouterData> mLocalRouters = new ArrayList<>();
    private final Map<String, String> mHostNameMap = new HashMap<>();
    private boolean isGetAllLocalRouter;
    private boolean isLoginSuccess;
    private boolean isBridge;
    /** The EasyMesh router's port forwarding rules as the list screen last read them. */
    private final List<Advance.PortFwdCfg> mRules = new ArrayList<>();
    private boolean isShared;
    private boolean isSimplify;
    /** The remarks of a Mesh router's devices, as last read. */
    private java.util.List<com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts.DevicMarks> mMarksList;
    private boolean isNewIsp;
    private int mPwdIsNone;
    /**
     * -1 until an ISP mode is set.
     */
    private int mIspMode = -1;
    /**
     * Filled by SetWizardPppoe in the order user, password.
     */
    private String[] mWizardPppoe;
    /**
     * Filled by SetWizardStatic in the order ip, mask, gateway, dns1, dns2.
     */
    private String[] mWizardStatic;
    private int mConnectType;
    /**
     * -1 until a mode is set.
     */
    private int mMode = -1;
    /**
     * These strings start empty, not null.
     */
    private String deviceId = "";
    private String productMode = "";
    private String actualProductMode = "";
    private List<String> deviceCommonModels = new ArrayList<>();
    private List<String> deviceCommonModelsVert = new ArrayList<>();
    private List<String> deviceCommonModelsMesh = new ArrayList<>();
    private List<String> deviceCommonModelsMeshVert = new ArrayList<>();
    private RouterData currentManageDevice;
    private View.OnClickListener mOfflineTips;
    /**
     * Created lazily by udpSocket and reused while it stays open.
     */
    private DatagramSocket mUdpSocket;
    /**
     * Set by the first initNetWorkObserver that gets a ConnectivityManager; later calls then
     * return early.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    /**
     * Lazily created under the class lock.
     */
    public static synchronized NetWorkUtils getInstence() {
        if (instance == null) {
            instance = new NetWorkUtils();
        }
        return instance;
    }

    public static Constants.LinkType getmLinkType() {
        return mLinkType;
    }

    public static void setmLinkType(Constants.LinkType linkType) {
        mLinkType = linkType;
    }

    /**
     * Keeps the request's listener under its id (set just before) and puts the id back in line.
     */
    public static void putListener(BaseRequestData request) {
        // Relies on the request's id having been set already. The id goes to the back of mIdQueue
        // at once, so it is free again after the other 999 ids have been handed out.
        listeners.put(request.getId(), request.getListener());
        mIdQueue.offer(request.getId());
    }

    public static ICompletionListener getListenerById(int id) {
        // Null for an id that was never stored; a stored listener stays until its id comes round
        // again and is overwritten.
        return listeners.get(id);
    }

    /**
     * The error code an Rx error carries as its message, -1 when there is none.
     */
    public static int convertRespCode(Throwable throwable) {
        try {
            // A message of "12" gives 12, while a null or non-numeric message makes parseInt throw
            // NumberFormatException, which gives -1.
            return Integer.parseInt(throwable.getMessage());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public NetWorkUtils bindApplication(Application application) {
        // The builder-style setters return this, so start-up can chain bindApplication,
        // addJobConnectClass and setDebugMode.
        mApp = application;
        return this;
    }

    /**
     * The JobService that drains the request queue.
     */
    public NetWorkUtils addJobConnectClass(Class<?> jobConnectClass) {
        mJobConnectClass = jobConnectClass;
        return this;
    }

    public Class<?> getJobConnectClass() {
        return mJobConnectClass;
    }

    public NetWorkUtils setDebugMode(boolean debugMode) {
        LogUtil.setDebug(debugMode);
        return this;
    }

    /**
     * The application bound at start, else the one the utility library holds.
     */
    public Application getMain() {
        // The fallback lets getMain yield a context even before bindApplication runs; isBound
        // tells the two cases apart.
        return mApp != null ? mApp : com.blankj.utilcode.util.Utils.getApp();
    }

    public boolean isBound() {
        return mApp != null;
    }

    public IRequestService getmRequestManager() {
        // Fetched from RequestManager on each call and not cached here.
        return RequestManager.getRequestManager().getRequestService();
    }

    public Protocal0100Parser getBaseInfo() {
        return mBaseInfo;
    }

    public void setBaseInfo(Protocal0100Parser baseInfo) {
        mBaseInfo = baseInfo;
    }

    public boolean isMeshDevices(Protocal0100Parser parser) {
        // Delegates the check and tests the parser passed in, not mBaseInfo.
        return Utils.isMeshDevices(parser);
    }

    public boolean isEasyMeshDevices(Protocal0100Parser parser) {
        return EMUtils.isEasyMesh(parser);
    }

    public boolean isCloudDirectLink() {
        // Only CLOUD_DIRECT_LINK counts; any other link type returns false.
        return mLinkType == Constants.LinkType.CLOUD_DIRECT_LINK;
    }

    /**
     * The cloud account name saved at sign-in.
     */
    public String getUserName() {
        return SharedPreferencesUtils.getSharedPrefrences("cloud_login", "username");
    }

    public String getmSsid() {
        // Empty string when no parser is stored.
        return mBaseInfo == null ? "" : mBaseInfo.ssid;
    }

    public boolean isLteDev() {
        // A work_mode above 0 marks an LTE device; 0, a negative value or no parser gives false.
        return mBaseInfo != null && mBaseInfo.work_mode > 0;
    }

    // ---- LAN discovery ----

    /**
     * Sends the discovery datagram (a TYPE_CLIENT TLV) to the routers' discovery port; each
     * router's TLV answer is put into getRouterDatas() under its LAN address as it arrives.
     */
    public void sendMeshUdpMessage() {
        // Runs on its own thread because send blocks and Android rejects network I/O on the main
        // thread.
        new Thread(() -> {
            try {
                DatagramSocket socket = udpSocket();
                // The payload is the UTF-8 bytes of "app", wrapped as a TYPE_CLIENT TLV.
                byte[] request = new TlvMeshUdp(TlvMeshUdp.TlvType.TYPE_CLIENT,
                        "app".getBytes(StandardCharsets.UTF_8)).toTlvByteArray();
                // The host and port come from system properties. The host defaults to the limited
                // broadcast address, which setBroadcast in udpSocket lets the socket reach.
                InetAddress address = InetAddress.getByName(
                        System.getProperty("app.old.udpHost", "255.255.255.255"));
                socket.send(new DatagramPacket(request, request.length, address,
                        Integer.getInteger("app.old.udpPort", 9011)));
            } catch (Exception e) {
                // Any failure here, socket creation included, is only logged and not retried.
                LogUtil.e(TAG, "discovery not sent: " + e);
            }
        }, "mesh-udp-send").start();
    }

    /**
     * Synchronized so that two concurrent sends cannot each create a socket and a receiver; a
     * closed socket is replaced together with a new receiver thread.
     */
    private synchronized DatagramSocket udpSocket() throws Exception {
        if (mUdpSocket == null || mUdpSocket.isClosed()) {
            DatagramSocket socket = new DatagramSocket();
            socket.setBroadcast(true);
            mUdpSocket = socket;
            // The receiver is tied to this socket instance and exits once that socket is closed.
            Thread receiver = new Thread(() -> receiveUdp(socket), "mesh-udp-receive");
            // A daemon thread, so the receive loop does not keep the process alive.
            receiver.setDaemon(true);
            receiver.start();
        }
        return mUdpSocket;
    }

    private void receiveUdp(DatagramSocket socket) {
        // One buffer is reused for every packet, and parseTlv reads it before the next receive
        // overwrites it.
        byte[] buffer = new byte[UDP_BUFFER];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // The sender's address is the IP used when the answer carries no LANIP TLV.
                RouterData data = parseTlv(buffer, packet.getLength(), packet.getAddress().getHostAddress());
                if (data != null) {
                    // Reads the field once and locks that instance, as delRouter does, because
                    // clearRouters can swap in a new map meanwhile.
                    HashMap<String, RouterData> datas = routerDatas;
                    synchronized (datas) {
                        // Keyed by the router's IP, so a repeated answer replaces the older entry.
                        datas.put(data.getAddr().ip, data);
                    }
                }
            } catch (Exception e) {
                // After the socket is closed, the loop ends at its next check; other errors are
                // logged and listening continues.
                LogUtil.e(TAG, "discovery receive: " + e);
            }
        }
    }

    /**
     * One router's answer: TLVs of text values, the flags (mqtt, quickset, product) one byte each.
     * Null when it carries no SN.
     */
    private RouterData parseTlv(byte[] data, int length, String sourceIp) {
        RouterData router = new RouterData();
        String ip = sourceIp;
        int offset = 0;
        // Each TLV is one type byte, one length byte and len value bytes. For example, the bytes
        // 05 03 'a' 'b' 'c' give type 5, len 3, the text "abc" and a next offset of 5.
        while (offset + 2 <= length) {
            // & 0xFF reads each byte as unsigned, so lengths up to 255 work instead of turning
            // negative.
            int type = data[offset] & 0xFF;
            int len = data[offset + 1] & 0xFF;
            // A TLV that runs past the end of the packet stops parsing, and the fields read so far
            // are kept.
            if (offset + 2 + len > length) {
                break;
            }
            String text = new String(data, offset + 2, len, StandardCharsets.UTF_8);
            // Flag TLVs use only their first value byte, and an empty value counts as 0.
            int number = len > 0 ? data[offset + 2] & 0xFF : 0;
            if (type == TlvMeshUdp.TlvType.TYPE_MODEL.parseShort()) {
                router.setFirm(text);
            } else if (type == TlvMeshUdp.TlvType.TYPE_LANIP.parseShort()) {
                // A LANIP TLV overrides the sender's address.
                ip = text;
            } else if (type == TlvMeshUdp.TlvType.TYPE_DEVSSID.parseShort()) {
                router.setSsid(text);
            } else if (type == TlvMeshUdp.TlvType.TYPE_MESHID.parseShort()) {
                router.setMesh(text);
            } else if (type == TlvMeshUdp.TlvType.TYPE_SN.parseShort()) {
                router.setSn(text);
            } else if (type == TlvMeshUdp.TlvType.TYPE_MQTT_SUPPORT.parseShort()) {
                router.setMqttSupport(number);
            } else if (type == TlvMeshUdp.TlvType.TYPE_QUICKSET.parseShort()) {
                router.setQuickSet(number);
            } else if (type == TlvMeshUdp.TlvType.TYPE_PRODUCT.parseShort()) {
                router.setProductType(number);
            } else if (type == TlvMeshUdp.TlvType.TYPE_DEVICE_NAME.parseShort()) {
                router.setDeviceName(text);
            } else if (type == TlvMeshUdp.TlvType.TYPE_LOCATION.parseShort()) {
                router.setLocation(text);
            }
            offset += 2 + len;
        }
        // An answer without an SN TLV is dropped; TLVs of unknown types were skipped by their
        // length.
        if (router.getSn() == null) {
            return null;
        }
        // The port comes from a system property when it is set.
        router.setAddr(new CmdWhereRouteAResult(ip, Integer.getInteger("app.old.localPort", 9010)));
        // Every router found this way is marked local and online.
        router.setLocal(true).setOnline(true);
        return router;
    }

    /**
     * Returns the live map that the receiver thread writes to under its lock.
     */
    public HashMap<String, RouterData> getRouterDatas() {
        return routerDatas;
    }

    public void setRouterDatas(HashMap<String, RouterData> routerDatas) {
        this.routerDatas = routerDatas;
    }

    public void delRouter(RouterData routerData) {
        synchronized (routerDatas) {
            // Removes by value because the map is keyed by IP; only one entry equal to routerData
            // is removed.
            routerDatas.values().remove(routerData);
        }
    }

    public void clearRouters() {
        // Swaps in new containers instead of clearing, so lists already handed out by the getters
        // keep their contents.
        routerDatas = new HashMap<>();
        mLocalRouters = new ArrayList<>();
    }

    /**
     * Forgets the local router's address.
     */
    public void clearLocalIp() {
        SocketManagerLocal.getInstance().resetSocket("");
    }

    public boolean isGetAllLocalRouter() {
        return isGetAllLocalRouter;
    }

    /**
     * A plain flag that screens set and read; nothing in this class sets it.
     */
    public void setGetAllLocalRouter(boolean getAllLocalRouter) {
        isGetAllLocalRouter = getAllLocalRouter;
    }

    /**
     * The live list; clearRouters replaces it rather than emptying it.
     */
    public ArrayList<RouterData> getLocalRouters() {
        return mLocalRouters;
    }

    public void setLocalRouters(ArrayList<RouterData> localRouters) {
        mLocalRouters = localRouters;
    }

    /**
     * Watches the network once: when it changes, the local socket and the routers found on the
     * old network are dropped.
     */
    public void initNetWorkObserver() {
        // Registers at most once per process.
        if (mNetworkCallback != null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) getMain().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager nothing is registered and mNetworkCallback stays null, so a
        // later call tries again.
        if (manager == null) {
            return;
        }
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // onAvailable also fires for the network present at registration, so the routers
                // are cleared once right away.
                clearRouters();
                SocketManagerLocal.getInstance().resetSocket();
            }

            @Override
            public void onLost(Network network) {
                clearRouters();
                SocketManagerLocal.getInstance().resetSocket();
            }
        };
        // registerDefaultNetworkCallback needs API level 24 and the ACCESS_NETWORK_STATE
        // permission.
        manager.registerDefaultNetworkCallback(mNetworkCallback);
    }

    // ---- plain state ----

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        isLoginSuccess = loginSuccess;
    }

    public boolean isBridge() {
        return isBridge;
    }

    public void setBridge(boolean bridge) {
        isBridge = bridge;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public int getPwdIsNone() {
        return mPwdIsNone;
    }

    public void setPwdIsNone(int pwdIsNone) {
        mPwdIsNone = pwdIsNone;
    }

    public boolean isNewIsp() {
        return isNewIsp;
    }

    public void setNewIsp(boolean newIsp) {
        isNewIsp = newIsp;
    }

    public int getIspMode() {
        return mIspMode;
    }

    public void setIspMode(int ispMode) {
        mIspMode = ispMode;
    }

    /**
     * The PPPoE account the quick-setup guide saved on the router.
     */
    public void SetWizardPppoe(String user, String password) {
        // Stored as the pair user, password.
        mWizardPppoe = new String[]{user, password};
    }

    /**
     * The static addresses the quick-setup guide saved on the router.
     */
    public void SetWizardStatic(String ip, String mask, String gateway, String dns1, String dns2) {
        // Stored in parameter order.
        mWizardStatic = new String[]{ip, mask, gateway, dns1, dns2};
    }

    public int getmConnectType() {
        return mConnectType;
    }

    public void setmConnectType(int connectType) {
        mConnectType = connectType;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * A Mesh router in its simplified mode (the settings tab hides DNS); nothing reports it yet.
     */
    public boolean isSimplify() {
        return isSimplify;
    }

    public java.util.List<com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts.DevicMarks> getMarksList() {
        return mMarksList;
    }

    public void setMarksList(java.util.List<com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts.DevicMarks> marksList) {
        mMarksList = marksList;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductMode() {
        return productMode;
    }

    public NetWorkUtils setProductMode(String productMode) {
        // Returns this so it can be chained at start-up.
        this.productMode = productMode;
        return this;
    }

    public String getActualProductMode() {
        return actualProductMode;
    }

    public void setActualProductMode(String actualProductMode) {
        this.actualProductMode = actualProductMode;
    }

    public List<String> getDeviceCommonModels() {
        return deviceCommonModels;
    }

    public void setDeviceCommonModels(List<String> models) {
        deviceCommonModels = models;
    }

    public List<String> getDeviceCommonModelsVert() {
        return deviceCommonModelsVert;
    }

    public void setDeviceCommonModelsVert(List<String> models) {
        deviceCommonModelsVert = models;
    }

    public List<String> getDeviceCommonModelsMesh() {
        return deviceCommonModelsMesh;
    }

    public void setDeviceCommonModelsMesh(List<String> models) {
        deviceCommonModelsMesh = models;
    }

    public List<String> getDeviceCommonModelsMeshVert() {
        return deviceCommonModelsMeshVert;
    }

    public void setDeviceCommonModelsMeshVert(List<String> models) {
        deviceCommonModelsMeshVert = models;
    }

    public RouterData getCurrentManageDevice() {
        return currentManageDevice;
    }

    public NetWorkUtils setCurrentManageDevice(RouterData device) {
        // Returns this, so it can be chained like the start-up setters.
        currentManageDevice = device;
        return this;
    }

    public View.OnClickListener getOfflineTips() {
        return mOfflineTips;
    }

    public void setOfflineTips(View.OnClickListener offlineTips) {
        mOfflineTips = offlineTips;
    }

    /**
     * The old main screen that opened the managed router, where a failed reconnect returns to.
     */
    public Class<?> getMainActivity() {
        return mMainActivity;
    }

    public void setMainActivity(Class<? extends Activity> mainActivity) {
        mMainActivity = mainActivity;
    }

    /**
     * Names given to connected hosts, by MAC.
     */
    public Map<String, String> getHostNameMap() {
        // Returns the live map, so changes made by callers are seen by every reader.
        return mHostNameMap;
    }

    /**
     * Dual-WAN failover state of a mobile router, read by its main screen; null until then.
     */
    public UcMSystem.proto_failover_message failover_message;
    /**
     * Set and read by screens; nothing here clears it.
     */
    private JSONObject mJsonObject;

    /**
     * The mobile router works over its LTE link with a second WAN (its host list then starts with
     * the SIM row).
     */
    public boolean workLteWan() {
        // Both conditions must hold, so an LTE device whose failover message has not arrived yet
        // reports false.
        return isLteDev() && failover_message != null;
    }

    /**
     * Details of the host a screen was opened for ("name"), or null.
     */
    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    /**
     * Returns the live list that setmRules refills in place.
     */
    public List<Advance.PortFwdCfg> getmRules() {
        return mRules;
    }

    public void setmRules(List<Advance.PortFwdCfg> rules) {
        // Copies into the same list instance, so a list obtained earlier from getmRules sees the
        // new rules.
        mRules.clear();
        mRules.addAll(rules);
    }
}
