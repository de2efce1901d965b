/*
 * Fetches the router's hosts and WAN rates on a timer and pushes the results to the list view.
 * initInfo combines four requests: WAN speed, online hosts, black list and global MAC control. It
 * drops blacklisted hosts, and onNext sorts the rest, counts offline hosts and sends list, count
 * and speeds to the view. After a success the next fetch is scheduled 18 seconds later and after
 * an error 3 seconds later, through delayInitInfo. That method keeps a single pending timer in
 * mSubscriber, which stopGetHosts cancels. Every fetch and every timer tick is gated on
 * isCuntinueSend and isVisible from the base presenter.
 */
package com.obrelor.old.router.Anew.ConnectDevicesList;

import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.cloud.CmdRouterListAResult;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal1000Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1001Parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Polls hosts every 18 seconds after a success and retries after 3 seconds on error; a refused
 * login goes to the view.
 */
public class ConnectDevicesListListNewPresent extends ConnectDevicesListBasePresente implements ConnectDevicesListContract.ContractPrenter{

    /**
     * Recomputed from zero on each result.
     */
    int offlineDevicesCount;
    /**
     * Counts consecutive failures; a success resets it to 0.
     */
    int retryGetList = 1;

    public ConnectDevicesListListNewPresent(ConnectDevicesListContract.ContractView view) {
        super(view);
        // Registers with the view, which stores this instance as its presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        initInfo();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void initInfo() {
        if(isCuntinueSend && isVisible()){
            Observable.combineLatest(getWanSpeed(),
                    mergeRequestService.getOnlineHost(),
                    mergeRequestService.getBlackList(),
                    mergeRequestService.getGlobleMacControl(),
                    (wanRateDetail, he, b, mc) -> {
                        this.wanRateDetail = wanRateDetail;
                        ArrayList<OlHostDev> hosts;
                        // The online-host reply comes from one of two parser types, each with its
                        // own host list field.
                        if(he instanceof  Protocal1000Parser){
                            hosts = ((Protocal1000Parser)he).olHostDevArray;
                        }else {
                            hosts = ((Protocal1001Parser)he).allBaseInfoHosts;
                        }
                        // Filtering applies in blacklist mode 1, or when no MAC control reply
                        // exists.
                        if( mc == null || mc.getMacMode() == 1 ){//黑名单模式
                            for (Map.Entry<String, OlHostDev> entry : b.blackListHash.entrySet()) {
                                for (OlHostDev host : hosts) {
                                    if (host.mac.equalsIgnoreCase(entry.getKey())){
                                        // Removes at most one host per blacklisted MAC, compared
                                        // without case. The break ends the for-each right after
                                        // the removal, so the list is not iterated after being
                                        // changed.
                                        hosts.remove(host);
                                        break;
                                    }
                                }

                            }
                        }
                        return hosts;
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ArrayList<OlHostDev>>() {
                        @Override
                        public void onCompleted() {
                            // Runs on success and again when combineLatest completes; the second
                            // schedule cancels the first in delayInitInfo.onStart, so only one 18
                            // s timer stays pending.
                            delayInitInfo(18);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 18: the router refused the re-login with the kept password, which a
                            // retry can't change
                            if (NetWorkUtils.convertRespCode(e) == 18) {
                                mView.ErrorHandle(18);
                                return;
                            }
                            // Trace from 0: the first two failures only schedule 3 s retries; the
                            // third makes the count 3, resets it and falls back. Starting at 1,
                            // the second failure already falls back. A 3 s retry is still
                            // scheduled when the fallback runs.
                            if(retryGetList <= 3){
                                delayInitInfo(3);
                                retryGetList++;
                            }
                            if(retryGetList >= 3){
                                retryGetList = 0;
                                // On a local link the view tries another router; otherwise it
                                // shows the offline prompt.
                                if(NetWorkUtils.getmLinkType() == Constants.LinkType.LOCAL_LINK){//本地
                                    mView.retryConnectOtherRouter();
                                }else {
                                    mView.showRouterOffline();
                                }
                            }
                        }

                        @Override
                        public void onNext(ArrayList<OlHostDev> hosts) {
                            // Uses OlHostDev's natural ordering.
                            Collections.sort(hosts);
                            offlineDevicesCount = 0;
                            for(OlHostDev host : hosts){
                                if(host.getState() == CmdRouterListAResult.DevInfo.OnlineState.OFFLINE){
                                    offlineDevicesCount ++;
                                }
                            }
                            mView.refreshRecycleListView(hosts);
                            // Fills the resource with online and total counts, for example 5 hosts
                            // with 2 offline give 3 and 5.
                            mView.setDeviceCount( mApp.getResources().getString(R.string.router_devlist_num, hosts.size() - offlineDevicesCount, hosts.size()));

                            //设置上下行速率
                            if(wanRateDetail.wan_cur_id != -1) {
                                int defaultWanIndex = Math.max(wanRateDetail.wan_cur_id - 1, 0);//当前默认使用wan_cur_id
                                mView.setWanSpeed(wanRateDetail.wanRateDetail[defaultWanIndex].cur_uplink,wanRateDetail.wanRateDetail[defaultWanIndex].cur_downlink);
                            }else {
                                mView.setWanSpeed(wanRateDetail.getAllUpRate(),wanRateDetail.getAllDownRate());
                            }
                            onCompleted();
                            retryGetList = 0;
                        }
                    });
        }
    }

    /**
     * onStart cancels any pending timer and stores this one, so at most one delayed fetch waits
     * and stopGetHosts can cancel it.
     */
    private void delayInitInfo(int delaySeconds){
        Observable.timer(delaySeconds, TimeUnit.SECONDS).subscribe(new Subscriber<Long>() {

            @Override
            public void onStart() {
                super.onStart();
                if(mSubscriber!= null && !mSubscriber.isUnsubscribed()){ mSubscriber.unsubscribe(); }
                mSubscriber = this;
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long aLong) {
                // The gate is checked again when the timer fires, since the view may have been
                // hidden or stopped meanwhile.
                if (isCuntinueSend && isVisible()) {
                    initInfo();
                }
            }
        });
    }

    @Override
    public void refreshDatas() {
        reFreshDatas();
    }

    @Override
    public void stopGetHosts() {
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()){
            mSubscriber.unsubscribe();
        }
    }
}
