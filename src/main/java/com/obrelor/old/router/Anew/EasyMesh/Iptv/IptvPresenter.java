/*
 * Loads IPTV settings together with WAN information for an IPTV screen and writes IPTV settings
 * back, reporting every outcome to the view passed into the constructor. Each callback-based
 * request on mRequestService is wrapped in an RxJava Observable, and getIptvStatus() merges them
 * with combineLatest, adding the network-port request only when command 118 is reported alive.
 * Results arrive on the Android main thread in a list whose positions match the combiner's order.
 * A failed request sends its numeric error code to the view's failure callback instead.
 */
package com.obrelor.old.router.Anew.EasyMesh.Iptv;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0118Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2323Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class IptvPresenter extends BaseModel implements IptvContract.IPersenter {
    /**
     * Receives all success and failure callbacks and is set once in the constructor.
     */
    IptvContract.IView view;
    public IptvPresenter(IptvContract.IView view) {
        this.view = view;
    }

    @Override
    public void start() {
        getIptvStatus();
        getWanIsp();
    }

    @Override
    public void pause() {

    }

    public void getIptvStatus() {
        LogUtil.d(TAG, "get iptv status");
        // This branch decides whether port status is fetched. With port status, the view gets
        // getWanIspAndPortInfoSuccess; without it, the view gets getWanIspSuccess alone.
        if (Utils.IsModleCmdAlive(118)){
            LogUtil.d(TAG,"VersionControl-"+"TEST2" + " " + "0118: " + " ALIVE");
            // combineLatest emits only after every source has produced a value. Each source emits
            // once, so the combiner runs once, and an error from any source goes straight to
            // onError.
            Observable.combineLatest(getIptv(), getWanIsp(), getNetPorts(), (iptvParser, wanIspParser, netPortsParser) -> {
                List<BaseResult> list = new ArrayList<>();
                list.add(iptvParser);
                list.add(wanIspParser);
                list.add(netPortsParser);
                return list;
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<BaseResult>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e(TAG, "get iptv failed:" + e);
                            view.getIptvFailed(EMUtils.getErrCode(e));
                        }

                        @Override
                        public void onNext(List<BaseResult> list) {
                            //IPTV
                            Protocal2323Parser iptvParser = (Protocal2323Parser) list.get(0);
                            // Index 0 is the IPTV parser, 1 the WAN parser and 2 the ports parser,
                            // following the combiner's add order. The casts depend on that order.
                            Advance.IptvConfig iptvConfig = iptvParser.getIptvConfig();
                            if (iptvConfig != null) {
                                view.getIptvSuccess(iptvConfig);
                            } else {
                                // A reply without an IPTV config is reported through the same
                                // failure path using a fixed code string. Processing then
                                // continues to the WAN part.
                                onError(new Throwable("546"));
                            }

                            //WAN
                            Protocal0601Parser wanParser = (Protocal0601Parser) list.get(1);

                            Protocal0118Parser netPortsParser = (Protocal0118Parser) list.get(2);
                            // WAN basic info and port info are delivered together in one view
                            // call.
                            view.getWanIspAndPortInfoSuccess(wanParser.wan_basic_info,netPortsParser.getSys_port_info_s());

                        }
                    });

        }else {

            LogUtil.d(TAG,"VersionControl-"+"TEST2" + " " + "0118: " + "Not Exist");
            // Without port support only the IPTV and WAN requests are combined, so the list has
            // two entries.
            Observable.combineLatest(getIptv(), getWanIsp(), (iptvParser, wanIspParser) -> {
                List<BaseResult> list = new ArrayList<>();
                list.add(iptvParser);
                list.add(wanIspParser);
                return list;
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<BaseResult>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e(TAG, "get iptv failed:" + e);
                            view.getIptvFailed(EMUtils.getErrCode(e));
                        }

                        @Override
                        public void onNext(List<BaseResult> list) {
                            //IPTV
                            Protocal2323Parser iptvParser = (Protocal2323Parser) list.get(0);
                            Advance.IptvConfig iptvConfig = iptvParser.getIptvConfig();
                            if (iptvConfig != null) {
                                view.getIptvSuccess(iptvConfig);
                            } else {
                                onError(new Throwable("546"));
                            }

                            //WAN
                            Protocal0601Parser wanParser = (Protocal0601Parser) list.get(1);
                            view.getWanIspSuccess(wanParser.wan_basic_info);
                        }
                    });
        }

    }

    private Observable<Protocal2323Parser> getIptv() {
        // Adapts the callback request to an Observable. Success emits the result cast to its
        // concrete parser type, and failure turns the integer code into a Throwable whose message
        // is its decimal text, so 5 becomes "5".
        return Observable.create(subscriber -> mRequestService.GetIptvConfig(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal2323Parser iptvParse = (Protocal2323Parser) result;
                LogUtil.d(TAG, "IPTV-TEST 2323 : " + result);
                subscriber.onNext(iptvParse);
            }

            @Override
            public void onFailure(int errorCode) {
                subscriber.onError(new Throwable(errorCode + ""));
            }
        }));
    }

    private Observable<Protocal0601Parser> getWanIsp() {
        return Observable.create(subscriber -> mRequestService.getWanInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0601Parser wanParse = (Protocal0601Parser) result;
                LogUtil.d(TAG, "IPTV-TEST 0601 : " + result);
                subscriber.onNext(wanParse);
                // Besides emitting, each successful WAN reply is pushed to the view here. WAN info
                // therefore reaches getWanIspSuccess from this line as well as from the combined
                // result in the non-118 branch.
                view.getWanIspSuccess(wanParse.wan_basic_info);
            }

            @Override
            public void onFailure(int errorCode) {
                subscriber.onError(new Throwable(errorCode + ""));
            }
        }));
    }

    private Observable<Protocal0118Parser> getNetPorts() {
        // Uses the same adapter pattern for the network-port status request, which only the 118
        // branch subscribes to.
        return Observable.create(subscriber -> mRequestService.getNetPortStatus(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0118Parser ponParser = (Protocal0118Parser) result;
                LogUtil.d(TAG, "IPTV-TEST 0118 : " + result);
                subscriber.onNext(ponParser);
            }

            @Override
            public void onFailure(int errorCode) {
                subscriber.onError(new Throwable(errorCode + ""));
            }
        }));

    }

    @Override
    public void setIptv(Advance.IptvConfig iptvConfig) {
        LogUtil.d(TAG, "set iptv:" + iptvConfig);
        mRequestService.SetIptvConfig(iptvConfig, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                view.setResultOk();
            }

            @Override
            public void onFailure(int error) {
                LogUtil.d(TAG, "get iptv failed:" + error);
                view.setResultError(error);
            }
        });
    }
}
