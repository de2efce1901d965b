/*
 * Loads and saves the router's smart device assistant settings. The router's callback-style
 * requests are wrapped in Observables. getConnectInfo runs the host-list request and the
 * assistant-config request for a given Wi-Fi MAC together. Once both have answered, it finds this
 * phone's IP in the host list and hands it to the view on the main thread. The assistant info goes
 * to the view directly from the config callback. setConnectInfo sends an IP back to the router and
 * reports success or failure.
 */
package com.obrelor.old.router.Anew.EasyMesh.SmartDev;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2000Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2310Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

public class SmartDevPresenter extends BaseModel implements SmartDevContract.IPresenter {
    SmartDevContract.IView mView;
    /**
     * Wi-Fi MAC from the last getConnectInfo call; it is put into the config request.
     */
    private String mWiFiMac = "";
    /**
     * Last matched IP. It is kept across calls, so when no host matches, the previous value (or
     * "") is returned.
     */
    private String res = "";

    public SmartDevPresenter(SmartDevContract.IView mView) {
        this.mView = mView;
    }

    /**
     * Each subscription sends one host-list request and emits the parser once; it never calls
     * onCompleted.
     */
    private Observable<Protocal2000Parser> getHosts() {
        return Observable.create(subscriber -> {
            mRequestService.GetHostList(new ICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    Protocal2000Parser mHostParser = (Protocal2000Parser) result;
                    subscriber.onNext(mHostParser);
                }

                @Override
                public void onFailure(int errorCode) {
                    // The error code is carried as the Throwable's message text.
                    subscriber.onError(new Throwable(errorCode + ""));
                }
            });
        });
    }

    /**
     * Emits only when the response holds a DeviceAssistant, and passes that DeviceAssistant to the
     * view before emitting.
     */
    private Observable<Protocal2310Parser> getNoops(final Advance.DeviceAssistant assistant) {
        return Observable.create(subscriber -> {
            mRequestService.GetDevAssistantCfg(assistant, new ICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    Protocal2310Parser mNoopParser = (Protocal2310Parser) result;
                    Advance.DeviceAssistant devAssist = mNoopParser.getDeviceAssistant();
                    if (null != devAssist) {
                        mView.showConnectInfo(devAssist);
                        subscriber.onNext(mNoopParser);
                    } else {
                        // A missing DeviceAssistant is turned into an error, so the combined
                        // stream fails and the view gets showGetFailed.
                        subscriber.onError(new Throwable(""));
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    LogUtil.v("kami", "获取智能助手信息失败，错误码：" + errorCode);
                    subscriber.onError(new Throwable(errorCode + ""));
                }
            });
        });
    }

    @Override
    public void pause() {

    }

    @Override
    public void start() {

    }

    @Override
    public void getConnectInfo(String mac) {
        this.mWiFiMac = mac;
        Advance.DeviceAssistant assistant = Advance.DeviceAssistant.newBuilder().setMac(mWiFiMac).build();
        // combineLatest calls the combiner only after both sources have emitted, and an error from
        // either source ends the stream in onError.
        Observable.combineLatest(getHosts(), getNoops(assistant), new Func2<Protocal2000Parser, Protocal2310Parser, String>() {
            @Override
            public String call(Protocal2000Parser protocal2000Parser, Protocal2310Parser protocal2310Parser) {
                // pick the IP of the host whose MAC matches this phone
                for (Onhosts.hostInfo host : protocal2000Parser.getHostLists().getHostsList()) {
                    // Each host's MAC is compared with the phone's MAC, ignoring case. If hosts A
                    // and B both match, B's IP is kept because the loop does not stop.
                    if (host.getEthaddr().equalsIgnoreCase(Utils.getMacAddr())) {
                        res = host.getIpaddr();
                    }
                }
                return res;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.showGetFailed();
            }

            @Override
            public void onNext(String ip) {
                mView.showIP(ip);
            }
        });
    }

    @Override
    public void setConnectInfo(String ip) {
        // Only the IP is set in the request; the MAC is left out.
        Advance.DeviceAssistant assistant = Advance.DeviceAssistant.newBuilder().setIp(ip).build();
        LogUtil.v("kami", "---------" + ip);
        mRequestService.SetDevAssistantCfg(assistant, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.showSetSuccess();
            }

            @Override
            public void onFailure(int errorCode) {
                mView.setFailed();
            }
        });
    }
}
