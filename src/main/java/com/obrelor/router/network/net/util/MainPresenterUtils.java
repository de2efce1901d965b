/*
 * Runs background router tasks over the shared request service: binding the logged-in cloud
 * account to the connected router, finding a nearby router whose setup guide is not done, and
 * building the list of local routers. Each task walks the UDP-found routers in NetWorkUtils,
 * points the SocketManagerLocal socket at one address at a time and issues protocol requests, so
 * the socket host is shared state that each finished scan switches back to the host it started
 * from. The scans run on an Rx io thread and block between routers by polling a flag field until a
 * reply callback clears it. The cloud-binding chain retries on some error codes after a fixed
 * delay, using a counter field.
 */
package com.obrelor.router.network.net.util;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CommonRequestHandler;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.cloud.CmdWhereRouteAResult;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.LocalICompletionListener;
import com.obrelor.router.network.net.data.RouterData;
import com.obrelor.router.network.net.data.netutil.WifiClient;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0318Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0501Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0806Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1901Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2400Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wlan;
import com.obrelor.router.network.net.socket.IRequestService;
import com.obrelor.router.network.net.socket.SocketManagerLocal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Process-wide helper whose scan and bind methods share the wait flags, retry counter and SN list
 * declared as fields, so they rely on being reached through the single instance from getInstence.
 */
public class MainPresenterUtils {

    /**
     * Holds the single instance; getInstence fills it on the first call.
     */
    public static MainPresenterUtils mainPresenterUtils;
    /**
     * Taken from NetWorkUtils once, when the instance is built, and used for every request below.
     */
    public IRequestService mRequestService = NetWorkUtils.getInstence().getmRequestManager();
    /**
     * Retry counter for error code 19. It starts at 1 and retries are scheduled while it is at
     * most 3, with the increment after each resend, so a request is sent at most four times in
     * all: the first send plus three retries.
     */
    private int sendNumber = 1;//发送次数
    /**
     * Delay before each retry: 1000 * 3 = 3000 ms.
     */
    private int intervalsTime = 1000 * 3;//发送间隔 毫秒

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static MainPresenterUtils getInstence() {
        if (mainPresenterUtils == null) {
            mainPresenterUtils = new MainPresenterUtils();
        }
        return mainPresenterUtils;
    }

    /**
     * Set by the getCloudEnable reply in autoBindNewRouter and read by autoUpCloudAcount. Until a
     * reply has set it, it keeps its earlier value, which starts as false.
     */
    boolean isOpenCloudEnable = false;
    /**
     * Application taken from NetWorkUtils at construction. It supplies the fallback SSID string
     * resource.
     */
    public Application mApp = NetWorkUtils.getInstence().getMain();
    protected final String TAG = getClass().getSimpleName();

    /**
     * SNs added through addLocalRouter. A router whose SN is in this list is never reported as new
     * by checkLocalNewRouter.
     */
    private List<String> localSnList = new ArrayList<>();

    /**
     * 自动绑定云管
     */
    public void autoBindNewRouter() {

        // Without a logged-in cloud account nothing is sent.
        if (!Utils.isLoginCloudAccount()) {
            return;
        }
        // Resets the retry budget so the error-19 retries of requestCloudAccount below get their
        // full three attempts.
        sendNumber = 1;

        // Sent without waiting. Its reply only records whether cloud management is on; failure
        // counts as off.
        mRequestService.getCloudEnable(new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                Protocal0806Parser protocal0806Parser = (Protocal0806Parser) baseResult;
                isOpenCloudEnable = (protocal0806Parser.cloud_enable == 1);
            }

            @Override
            public void onFailure(int errorCode) {
                isOpenCloudEnable = false;
            }
        });
        LogUtil.d(TAG, "获取设备云管状态");

        // Checks which account the router is bound to. An empty account, or failure with error
        // code 15, leads into autoUpCloudAcount. Error code 19 resends after intervalsTime while
        // sendNumber allows it. Any other failure ends the chain.
        mRequestService.requestCloudAccount(new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                Protocal0318Parser parser0318 = (Protocal0318Parser) baseResult;
                if (parser0318.account.equals("")) {
                    LogUtil.d(TAG, "设备可绑定");
                    autoUpCloudAcount();
                } else {
                    LogUtil.d(TAG, "设备已被绑定：" + parser0318.account);
                }
            }

            @Override
            public void onFailure(int i) {
                if (i == 15) {
                    autoUpCloudAcount();
                } else if (i == 19) {
                    if (sendNumber <= 3) {
                        // The same listener object is reused for the resend, so a further 19
                        // failure reaches this branch again and counts against the same
                        // sendNumber.
                        LocalICompletionListener listener = this;
                        // The timer fires on the Rx computation scheduler. sendNumber is raised
                        // after the resend, and errors from the timer are ignored.
                        Observable.timer(intervalsTime, TimeUnit.MILLISECONDS).subscribe(aLong -> {
                            mRequestService.requestCloudAccount(listener);
                            sendNumber++;
                        }, throwable -> {
                        });
                    }

                }

            }
        });
    }

    /**
     * Makes sure cloud management is on before binding. If the recorded flag says off, it asks the
     * router to enable it, then binds whether or not that request succeeds.
     */
    private void autoUpCloudAcount() {
        if (isOpenCloudEnable) {
            autoUpAccount();
        } else {
            LogUtil.d(TAG, "开启云管");
            // Passes 1 to setCloudEnable, the same value the getCloudEnable reply is compared to
            // when it sets isOpenCloudEnable.
            mRequestService.setCloudEnable(1, new LocalICompletionListener() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    autoUpAccount();
                }

                @Override
                public void onFailure(int errorCode) {
                    autoUpAccount();
                }
            });

        }
    }

    /**
     * 绑定账号
     */
    private void autoUpAccount() {
        // Resets the retry budget again, because the account lookup may already have used some of
        // it.
        sendNumber = 1;
        try {
            LogUtil.d(TAG, "绑定账号");
            // Binds the router to the account named by NetWorkUtils.getUserName. On success, if
            // the router's base info has a mesh_id, "0" is saved under that mesh_id key in the
            // "shareaccount" preferences. Error code 21 stops at once, error code 19 is retried
            // like the lookup above, and any other code ends silently.
            mRequestService.requestUpdateCloudAccount(NetWorkUtils.getInstence().getUserName(), new LocalICompletionListener() {
                @Override
                public void onSuccess(BaseResult baseResult) {
                    LogUtil.e(TAG, "auto bind onSuccess");
                    // Skips the save when mesh_id is null or empty, so no preference is written
                    // under an empty key.
                    if (!TextUtils.isEmpty(NetWorkUtils.getInstence().getBaseInfo().mesh_id)) {
                        SharedPreferencesUtils.saveSharedPrefrences("shareaccount",
                                NetWorkUtils.getInstence().getBaseInfo().mesh_id, "0");
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    LogUtil.e(TAG, "auto bind fail = " + errorCode);
                    if (errorCode == 21) {
                        return;
                    }
                    if (errorCode == 19) {
                        if (sendNumber <= 3) {
                            // Reuses this listener so each retried bind is handled by the same
                            // rules and shares the sendNumber count.
                            LocalICompletionListener listener = this;
                            Observable.timer(intervalsTime, TimeUnit.MILLISECONDS).subscribe(aLong -> {
                                mRequestService.requestUpdateCloudAccount(NetWorkUtils.getInstence().getUserName(), listener);
                                sendNumber++;
                            }, throwable -> {
                            });
                        }
                    }

                }
            });
        } catch (NullPointerException e) {
            // Only a NullPointerException thrown while the request is being issued is caught here.
            // The callbacks run later, outside this try.
            e.printStackTrace();
        }
    }

    /**
     * Adds the SN without checking for duplicates. Nothing shown here ever removes entries.
     */
    public void addLocalRouter(String sn) {
        localSnList.add(sn);
    }


    //================================发现附近新设备===============================================START
    //=============================================================================================START

    boolean isGetLocalRouteListing = true;


    /**
     * Set when the UDP scan finds a qualifying router. It stops the iteration and makes the method
     * skip the gateway check.
     */
    boolean isFindNew = false;

    /**
     * 发现附近的新设备
     */
    public void checkLocalNewRouter(mainListener main) {
        // Runs on an io thread and walks the UDP-found routers one at a time. It points the socket
        // at each one, asks for basic info, and blocks until the reply. It stops at the first
        // router whose guide is not done and whose SN is not in localSnList. If none is found and
        // the gateway was not in the UDP map, the gateway is asked as well. Exactly one value, or
        // null, is emitted per run. The socket is pointed back at the current host before the
        // answer is given.
        String nowHost = SocketManagerLocal.getInstance().getSocketHost();
        // Wraps the caller's listener so that every result, found or not, first switches the
        // socket back to the host that was in use when the scan began.
        mainListener answer = new mainListener() {
            @Override
            public void guidDone(boolean isNeedBind, Protocal0100Parser onlySn, String ssid) {
                SocketManagerLocal.getInstance().resetSocket(nowHost);
                main.guidDone(isNeedBind, onlySn, ssid);
            }
        };
        // The OnSubscribe body runs on an io thread because of subscribeOn. There is no observeOn,
        // so onNext runs on whichever thread calls subscriber.onNext, which here is the request
        // listener's thread.
        Observable.create(new Observable.OnSubscribe<Protocal0100Parser>() {
            @Override
            public void call(Subscriber<? super Protocal0100Parser> subscriber) {
                // Cleared at the start of each run, so a router found in an earlier scan does not
                // stop this one.
                isFindNew = false;
                HashMap<String, RouterData> udpDatum = NetWorkUtils.getInstence().getRouterDatas();
                if (!udpDatum.isEmpty()) {
                    // Holds the map's lock for the whole walk, including the blocking waits, so
                    // other code that locks the map waits until the scan ends.
                    synchronized (udpDatum) {
                        Iterator<Map.Entry<String, RouterData>> iterator = udpDatum.entrySet().iterator();
                        while (iterator.hasNext() && !isFindNew) {
                            RouterData routerData = iterator.next().getValue();
                            String ip = routerData.getAddr().ip;
                            SocketManagerLocal.getInstance().resetSocket(ip);
                            // Raised before each request and cleared by either callback. The sleep
                            // loop below polls it every 100 ms, so routers are asked strictly one
                            // after another on the same socket.
                            isGetLocalRouteListing = true;
                            mRequestService.getSysBaisicInfo(new LocalICompletionListener() {
                                @Override
                                public void onSuccess(BaseResult baseResult) {
                                    Protocal0100Parser protocal0100Parser = (Protocal0100Parser) baseResult;

                                    LogUtil.d(TAG, "protocal0100Parser.sn = " + protocal0100Parser.sn + " protocal0100Parser.guide_done = " + protocal0100Parser.guide_done);
                                    if (EMUtils.isEasyMesh(protocal0100Parser)){
                                        LogUtil.d(TAG,"check local new router");
                                        LogUtil.d(TAG, "udp 搜索到的easy mesh");
                                        // Marks the shared RouterData in the UDP map, so the
                                        // EasyMesh type stays on the entry after this scan.
                                        routerData.deviceType = 3;
                                    }

                                    // Only an unguided router that is not already known counts as
                                    // new. For example, guide_done 0 with an SN missing from
                                    // localSnList emits the parser; guide_done 1, or a listed SN,
                                    // lets the loop move on to the next router.
                                    if (protocal0100Parser.guide_done == 0 && !localSnList.contains(protocal0100Parser.sn)) {
                                        isFindNew = true;
                                        subscriber.onNext(protocal0100Parser);
                                    }
                                    isGetLocalRouteListing = false;
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    // A router that does not answer basic info is removed from
                                    // NetWorkUtils' router data.
                                    NetWorkUtils.getInstence().delRouter(routerData);
                                    isGetLocalRouteListing = false;
                                }
                            });

                            while (isGetLocalRouteListing) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                if (isFindNew) {
                    return;
                }

                // The gateway is asked directly only when UDP did not already list it under that
                // key. Its reply is emitted unfiltered, so the subscriber below applies the guide
                // and SN test itself. A failed request emits null.
                String getGateway = WifiClient.getGayway(NetWorkUtils.getInstence().getMain());
                if (!udpDatum.containsKey(getGateway)) {
                    SocketManagerLocal.getInstance().resetSocket(getGateway);
                    mRequestService.getSysBaisicInfo(new LocalICompletionListener() {
                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            Protocal0100Parser protocal0100Parser = (Protocal0100Parser) baseResult;

                            LogUtil.d(TAG, "protocal0100Parser.sn = " + protocal0100Parser.sn + " protocal0100Parser.guide_done = " + protocal0100Parser.guide_done);
                            subscriber.onNext(protocal0100Parser);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            subscriber.onNext(null);
                        }
                    });
                } else {
                    subscriber.onNext(null);
                }

            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Protocal0100Parser>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Protocal0100Parser protocal0100Parser) {
                // Null means nothing qualifying was found, or the gateway request failed. Either
                // way the caller is told no binding is needed.
                if (protocal0100Parser == null) {
                    LogUtil.d(TAG, "protocal0100Parser == null");
                    answer.guidDone(false, null, null);
                    return;
                }

                // Repeats the guide_done and localSnList test because a gateway reply reaches here
                // without it. A qualifying router is then checked for its SSID, by the mesh or the
                // non-mesh path according to Utils.isMeshDevices.
                if (protocal0100Parser.guide_done == 0 && !localSnList.contains(protocal0100Parser.sn)) {
                    if (Utils.isMeshDevices(protocal0100Parser)) {
                        checkMeshNewRouter(protocal0100Parser, answer);
                    } else {
                        checkOldNewRouter(protocal0100Parser, answer);
                    }
                } else {
                    answer.guidDone(false, null, null);
                }
            }
        });
    }

    /**
     * Reads the SSID from the first entry of the WLAN config, or uses a string resource when the
     * config is missing, has no entries or the request fails. It always reports isNeedBind true
     * with the given parser.
     */
    public void checkMeshNewRouter(Protocal0100Parser protocal0100Parser, mainListener main) {
        mRequestService.GetWlanCfg(new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                String ssidStr = mApp.getString(R.string.email_upper_tip_header);
                Protocal1901Parser protocal1901Parser = (Protocal1901Parser) baseResult;
                Wlan.WlanCfgAll wlanCfgAll = protocal1901Parser.getWlanCfgAll();
                if (wlanCfgAll != null && wlanCfgAll.getWlanCount() > 0) {
                    Wlan.WlanCfg wlanCfgOld = wlanCfgAll.getWlan(0);
                    ssidStr = wlanCfgOld.getSsid();
                }
                main.guidDone(true, protocal0100Parser, ssidStr);
            }

            @Override
            public void onFailure(int errorCode) {
                String ssidStr = mApp.getString(R.string.email_upper_tip_header);
                main.guidDone(true, protocal0100Parser, ssidStr);
            }
        });
    }

    /**
     * Same contract as checkMeshNewRouter for non-mesh routers: it takes the SSID of the first
     * wifiDetail entry from the basic WiFi reply, and falls back to the string resource on
     * failure.
     */
    public void checkOldNewRouter(Protocal0100Parser protocal0100Parser, mainListener main) {
        mRequestService.getWifiBasic(new LocalICompletionListener() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                Protocal0501Parser protocal0501Parser = (Protocal0501Parser) baseResult;

                String ssid = protocal0501Parser.wifiDetail[0].ssid;
                main.guidDone(true, protocal0100Parser, ssid);
            }

            @Override
            public void onFailure(int errorCode) {
                String ssidStr = mApp.getString(R.string.email_upper_tip_header);
                main.guidDone(true, protocal0100Parser, ssidStr);
            }
        });
    }

    /**
     * Callback used by the new-router check. It receives false with nulls when nothing was found,
     * and true with the router's parser and SSID when one was found.
     */
    public interface mainListener {
        //isNeedBind 是否需要绑定
        //onlySn 关联号
        //ssid 局域网搜索路由名称
        void guidDone(boolean isNeedBind, Protocal0100Parser onlySn, String ssid);
    }

    //==========================================发现附近新设备======================================END
    //=============================================================================================END

    //================================获取所有设备=================================================START
    //=============================================================================================START

    public void getAllLocalRouter(Subscriber subscriber, String... arg) {
        // Builds the list of local routers and delivers it to the given subscriber on the main
        // thread. With a null subscriber, a default one stores the result through setLocalRouters,
        // but only when no arg is passed.
        LogUtil.d(TAG, "搜索所有本地设备");
        LogUtil.d(TAG,"isGetAllLocalRouter = " + NetWorkUtils.getInstence().isGetAllLocalRouter() + " blockNum = " + blockNum);
        // The flag is set when a scan starts and cleared when it ends, so calls made during a scan
        // get the cached list instead of starting a second scan. If the flag stays set, the fourth
        // cached call clears it: blockNum goes 1, 2, 3 and then 4 > 3, so the fifth call scans
        // again.
        if (NetWorkUtils.getInstence().isGetAllLocalRouter()) {
            LogUtil.d(TAG, "使用搜索缓存数据");
            if (subscriber != null) subscriber.onNext(NetWorkUtils.getInstence().getLocalRouters());
            //多次使用缓存后允许重新搜索
            if (++blockNum > 3) NetWorkUtils.getInstence().setGetAllLocalRouter(false);
            return;
        }
        // Marked before the scan starts so that overlapping calls take the cached branch, and
        // blockNum restarts its count for this scan.
        NetWorkUtils.getInstence().setGetAllLocalRouter(true);
        blockNum = 0;
        // Extra args are logged and read into locals. Beyond that, they only matter to the default
        // subscriber, which skips storing the list when any arg was given.
        if (arg != null) {
            for (String s : arg) {
                LogUtil.d(TAG, "arg = " + s);
            }
            if (arg.length > 0) {
                String wifiSsid = arg[0];
            }
            if (arg.length > 1) {
                String wifiPw = arg[1];
            }
        }

        Observable.create(new Observable.OnSubscribe<ArrayList<RouterData>>() {
            @Override
            public void call(Subscriber<? super ArrayList<RouterData>> subscriber) {
                // Collects the routers accepted in this scan. Callbacks add to it from the request
                // threads while this thread waits on isCheckNovaListing.
                ArrayList<RouterData> mFindList = new ArrayList<>();

                // Remembered so that each path that ends the gateway step can switch the socket
                // back to the host in use before the scan.
                String nowHost = SocketManagerLocal.getInstance().getSocketHost();
                HashMap<String, RouterData> udpDatum = NetWorkUtils.getInstence().getRouterDatas();
                if (!udpDatum.isEmpty()) {
                    LogUtil.i(TAG, "udp发现设备：udpDatum：" + GsonUtils.toJson(udpDatum));
                    for (Map.Entry<String, RouterData> entry : udpDatum.entrySet()) {
                        RouterData localData = entry.getValue();
                        String ip = localData.getAddr().ip;

                        // Raised for every entry. A router that supports MQTT is added as-is
                        // without any request, and `continue` skips the wait, so the flag is
                        // simply raised again for the next entry.
                        isCheckNovaListing = true;
                        if (localData.isMqttSupport()) {
                            mFindList.add(localData);
                            continue;
                        }
                        // Points the shared socket at this router, so the requests that follow go
                        // to its IP.
                        SocketManagerLocal.getInstance().resetSocket(ip);
                        mRequestService.getSysBaisicInfo(new LocalICompletionListener() {
                            @Override
                            public void onSuccess(BaseResult baseResult) {
                                Protocal0100Parser protocal0100Parser = (Protocal0100Parser) baseResult;
                                if (!TextUtils.isEmpty(protocal0100Parser.model)) {
                                    localData.setFirm(protocal0100Parser.model);
                                }
                                // A router is marked selected when its SN matches the current base
                                // info SN, or when it has a non-empty mesh_id equal to the current
                                // one.
                                localData.setOnline(true)
                                        .setSoftVersion(protocal0100Parser.soft_ver)
                                        .setSelected(protocal0100Parser.sn.equals(NetWorkUtils.getInstence().getBaseInfo().sn) ||
                                                (!TextUtils.isEmpty(protocal0100Parser.mesh_id) &&
                                                        protocal0100Parser.mesh_id.equals(NetWorkUtils.getInstence().getBaseInfo().mesh_id)))
                                        .setSn(protocal0100Parser.sn)
                                        .setMesh(protocal0100Parser.mesh_id)
                                        .setLocal(true);
                                //for guide not finished router
                                localData.guideDone = protocal0100Parser.guide_done;
                                // An EasyMesh router gets type 3 and the placeholder mesh id
                                // "easy_mesh_id" if it reports none. Its SSID comes from the first
                                // wifiDetail entry, or is empty on failure. It is then added and
                                // the wait is released, and the `return` skips the password-state
                                // check that other routers go through.
                                if (EMUtils.isEasyMesh(protocal0100Parser)){
                                    LogUtil.d(TAG, "udp 搜索到的easy mesh");
                                    localData.deviceType = 3;
                                    if (TextUtils.isEmpty(protocal0100Parser.mesh_id)){
                                        protocal0100Parser.mesh_id = "easy_mesh_id";
                                        localData.setMesh(protocal0100Parser.mesh_id);
                                    }
                                    mRequestService.getWifiBasic(new LocalICompletionListener() {
                                        @Override
                                        public void onSuccess(BaseResult baseResult) {
                                            isCheckNovaListing = false;
                                            Protocal0501Parser protocal0501Parser = (Protocal0501Parser) baseResult;
                                            String ssidStr = protocal0501Parser == null ? "" : protocal0501Parser.wifiDetail[0].ssid;
                                            localData.setSsid(ssidStr);
                                            mFindList.add(localData);
                                        }

                                        @Override
                                        public void onFailure(int errorCode) {
                                            isCheckNovaListing = false;
                                            String ssidStr = "";
                                            localData.setSsid(ssidStr);
                                            mFindList.add(localData);
                                        }
                                    });
                                    return;
                                } else if (Utils.isGoDevice(protocal0100Parser)) {
                                    localData.deviceType = 2;
                                    if (TextUtils.isEmpty(protocal0100Parser.mesh_id)){
                                        protocal0100Parser.mesh_id = "meshIdG0";
                                        localData.setMesh(protocal0100Parser.mesh_id);
                                    }
                                    mRequestService.GetWlanCfg(new ICompletionListener() {
                                        @Override
                                        public void onSuccess(BaseResult baseResult) {
                                            Protocal1901Parser protocal1901Parser = (Protocal1901Parser) baseResult;
                                            Wlan.WlanCfgAll wlanCfgAll = protocal1901Parser.getWlanCfgAll();
                                            if (wlanCfgAll != null && wlanCfgAll.getWlanCount() > 0) {
                                                Wlan.WlanCfg wlanCfgOld = wlanCfgAll.getWlan(0);
                                                String ssidStr = wlanCfgOld.getSsid();
                                                localData.setSsid(ssidStr);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int errorCode) {
                                        }
                                    });

                                } else {
                                    // Any other router gets type 1 and goes straight to the
                                    // password-state check.
                                    localData.deviceType = 1;
                                }
                                // The password state is stored in NetWorkUtils for every router
                                // that answers. Any sta other than 2 adds the router at once,
                                // while sta 2 first needs a mesh login with an empty password. A
                                // failed request removes the router from NetWorkUtils' data and
                                // releases the wait.
                                mRequestService.requestMeshPwdSta(new LocalICompletionListener() {
                                    @Override
                                    public void onSuccess(BaseResult baseResult) {

                                        Protocal2400Parser protocal2400Parser = (Protocal2400Parser) baseResult;
                                        NetWorkUtils.getInstence().setPwdIsNone(protocal2400Parser.sta);

                                        // The wait flag is cleared only once the login has
                                        // answered, so the loop holds until then. The router joins
                                        // the list only if the login succeeds. With no stored login
                                        // user it is neither added nor removed.
                                        if (protocal2400Parser.sta != 2) {
                                            mFindList.add(localData);
                                            isCheckNovaListing = false;
                                        } else {
                                            NetWorkUtils.getInstence().getUserName();
                                            String pw = "";
                                            if (LocalDataUtils.getLoginUser() != null)
                                                CommonRequestHandler.requestMeshLoginRouter(LocalDataUtils.getLoginUser(), pw, new LocalICompletionListener() {
                                                    @Override
                                                    public void onSuccess(BaseResult baseResult) {
                                                        LogUtil.i(TAG, "add localData sn=" + localData.getSn());
                                                        mFindList.add(localData);
                                                        isCheckNovaListing = false;
                                                    }

                                                    @Override
                                                    public void onFailure(int errorCode) {
                                                        NetWorkUtils.getInstence().delRouter(localData);
                                                        isCheckNovaListing = false;
                                                    }
                                                });
                                            else
                                                isCheckNovaListing = false;
                                        }

                                    }

                                    @Override
                                    public void onFailure(int errorCode) {
                                        NetWorkUtils.getInstence().delRouter(localData);
                                        isCheckNovaListing = false;
                                    }
                                });

                            }

                            @Override
                            public void onFailure(int errorCode) {
                                NetWorkUtils.getInstence().delRouter(localData);
                                isCheckNovaListing = false;
                            }
                        });

                        // Blocks this io thread until the current router's chain clears the flag,
                        // so the socket is not moved to the next IP while requests to this one are
                        // still pending.
                        while (isCheckNovaListing) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // After the UDP entries, the gateway is asked directly, unless the router data
                // already has an entry under the gateway's key. Every path then clears the scan
                // flag and emits mFindList once. Each path also switches the socket back to
                // nowHost, except the MQTT one, which only emits the list.
                String getGateway = WifiClient.getGayway(NetWorkUtils.getInstence().getMain());
                LogUtil.i(TAG, "socket直连：通过网关发现设备");
                LogUtil.i(TAG, "socket直连：getGateway Host = " + getGateway);
                if (!NetWorkUtils.getInstence().getRouterDatas().containsKey(getGateway)) {
                    SocketManagerLocal.getInstance().resetSocket(getGateway);
                    LogUtil.i(TAG, "socket直连：mRequestService.getSysBaisicInfo...");
                    mRequestService.getSysBaisicInfo(new LocalICompletionListener() {
                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            LogUtil.i(TAG, "socket直连：mRequestService.getSysBaisicInfo onSuccess");
                            Protocal0100Parser protocal0100Parser = (Protocal0100Parser) baseResult;
                            LogUtil.i(TAG, "socket直连：protocal0100Parser:" + GsonUtils.toJson(protocal0100Parser));
                            // An MQTT gateway is not added here. The list is emitted as collected
                            // from the UDP entries.
                            if (protocal0100Parser.is_mqtt) {
                                NetWorkUtils.getInstence().setGetAllLocalRouter(false);
                                subscriber.onNext(mFindList);
                                return;
                            }
                            // Builds a new entry for the gateway, since it has no UDP record to
                            // fill in.
                            RouterData localData = new RouterData();
                            localData.setSsid(protocal0100Parser.ssid);
                            if (protocal0100Parser != null) {
                                localData.setFirm(protocal0100Parser.model)
                                        .setOnline(true)
                                        .setSoftVersion(protocal0100Parser.soft_ver)
                                        .setSelected(protocal0100Parser.sn.equals(NetWorkUtils.getInstence().getBaseInfo().sn) ||
                                                (!TextUtils.isEmpty(protocal0100Parser.mesh_id) &&
                                                        protocal0100Parser.mesh_id.equals(NetWorkUtils.getInstence().getBaseInfo().mesh_id)))
                                        .setSn(protocal0100Parser.sn)
                                        .setLocal(true);
                                // The gateway entry's address uses the gateway IP and the port
                                // from the system property "app.old.localPort", or 9010 when that
                                // property is unset.
                                localData.setAddr(new CmdWhereRouteAResult(getGateway, Integer.getInteger("app.old.localPort", 9010)));
                                // The type is worked out only when the router reports no mesh_id,
                                // trying EasyMesh, then isGoDevice, then isMeshDevices. For
                                // example, an empty mesh_id on a device for which isGoDevice holds
                                // gives type 2 and mesh "meshIdG0". If no test matches, the type
                                // is 0 and the mesh stays empty. A reported mesh_id leaves
                                // deviceType as the new RouterData has it.
                                String meshFlag = protocal0100Parser.mesh_id;
                                if (TextUtils.isEmpty(meshFlag)){
                                    if (EMUtils.isEasyMesh(protocal0100Parser)) {
                                        localData.deviceType = 3;
                                        meshFlag = "easy_mesh_id";
                                    } else if (Utils.isGoDevice(protocal0100Parser)) {
                                        localData.deviceType = 2;
                                        meshFlag = "meshIdG0";
                                    } else if (Utils.isMeshDevices(protocal0100Parser)) {
                                        localData.deviceType = 1;
                                        meshFlag = "meshId";
                                    } else {
                                        localData.deviceType = 0;
                                    }
                                }
                                localData.setMesh(meshFlag);
                                //for guide not finished router
                                localData.guideDone = protocal0100Parser.guide_done;
                            }

                            // A type-2 gateway takes its SSID from the first WLAN config entry,
                            // and is added even if that request fails. Other types use the basic
                            // WiFi reply, and a failed request there leaves the gateway out of the
                            // list.
                            if (localData.deviceType == 2) {
                                LogUtil.i(TAG, "socket直连：mRequestService.GetWlanCfg...");
                                mRequestService.GetWlanCfg(new ICompletionListener() {
                                    @Override
                                    public void onSuccess(BaseResult baseResult) {
                                        LogUtil.i(TAG, "socket直连：mRequestService.GetWlanCfg onSuccess");
                                        Protocal1901Parser protocal1901Parser = (Protocal1901Parser) baseResult;
                                        LogUtil.i(TAG, "socket直连：protocal1901Parser:" + GsonUtils.toJson(protocal1901Parser));
                                        Wlan.WlanCfgAll wlanCfgAll = protocal1901Parser.getWlanCfgAll();
                                        if (wlanCfgAll != null && wlanCfgAll.getWlanCount() > 0) {
                                            Wlan.WlanCfg wlanCfgOld = wlanCfgAll.getWlan(0);
                                            String ssidStr = wlanCfgOld.getSsid();
                                            localData.setSsid(ssidStr);
                                        }
                                        mFindList.add(localData);
                                        SocketManagerLocal.getInstance().resetSocket(nowHost);
                                        NetWorkUtils.getInstence().setGetAllLocalRouter(false);
                                        subscriber.onNext(mFindList);
                                    }

                                    @Override
                                    public void onFailure(int errorCode) {
                                        LogUtil.i(TAG, "socket直连：mRequestService.GetWlanCfg onFailure");
                                        mFindList.add(localData);
                                        SocketManagerLocal.getInstance().resetSocket(nowHost);
                                        NetWorkUtils.getInstence().setGetAllLocalRouter(false);
                                        subscriber.onNext(mFindList);
                                    }
                                });
                            } else {
                                LogUtil.i(TAG, "socket直连：mRequestService.getWifiBasic...");
                                mRequestService.getWifiBasic(new LocalICompletionListener() {
                                    @Override
                                    public void onSuccess(BaseResult baseResult) {
                                        LogUtil.i(TAG, "socket直连：mRequestService.getWifiBasic onSuccess");
                                        Protocal0501Parser protocal0501Parser = (Protocal0501Parser) baseResult;
                                        LogUtil.i(TAG, "socket直连：protocal0501Parser:" + GsonUtils.toJson(protocal0501Parser));
                                        String ssidStr = protocal0501Parser == null ? "" : protocal0501Parser.wifiDetail[0].ssid;
                                        localData.setSsid(ssidStr);
                                        mFindList.add(localData);
                                        SocketManagerLocal.getInstance().resetSocket(nowHost);
                                        NetWorkUtils.getInstence().setGetAllLocalRouter(false);
                                        subscriber.onNext(mFindList);
                                    }

                                    @Override
                                    public void onFailure(int errorCode) {
                                        LogUtil.i(TAG, "socket直连：mRequestService.getWifiBasic onFailure");
                                        SocketManagerLocal.getInstance().resetSocket(nowHost);
                                        NetWorkUtils.getInstence().setGetAllLocalRouter(false);
                                        subscriber.onNext(mFindList);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            LogUtil.i(TAG, "socket直连：mRequestService.getSysBaisicInfo onFailure");
                            SocketManagerLocal.getInstance().resetSocket(nowHost);
                            NetWorkUtils.getInstence().setGetAllLocalRouter(false);
                            subscriber.onNext(mFindList);
                        }
                    });
                } else {
                    // The gateway was already listed, so the list is emitted without another
                    // request.
                    LogUtil.i(TAG, "socket直连：udpDatum.containsKey oldHost...");
                    SocketManagerLocal.getInstance().resetSocket(nowHost);
                    NetWorkUtils.getInstence().setGetAllLocalRouter(false);
                    subscriber.onNext(mFindList);
                }


            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber == null ? new Subscriber<ArrayList<RouterData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ArrayList<RouterData> mFindList) {
                // Only a call made without args updates the stored local router list.
                if (arg == null || arg.length < 1) {
                    NetWorkUtils.getInstence().setLocalRouters(mFindList);
                }
            }
        } : subscriber);
    }


    /**
     * Number of times the cached list has been served since the last scan started;
     * getAllLocalRouter resets it when a scan begins.
     */
    int blockNum = 0;
    //查找相关路由器
    boolean isCheckNovaListing = false;
    //=============================================================================================END

    public boolean isRouterMatch(RouterData rootData, String sn, String mesh_id) {

        if (!TextUtils.isEmpty(sn) && !sn.equals(rootData.getSn())) {
            if (TextUtils.isEmpty(mesh_id) || !mesh_id.equals(rootData.getMesh())) {
                return false;
            }
        }
        return true;
    }

}
