/*
 * Loads a mesh network's WAN configuration, link status and upload/download rates through
 * mRequestService and passes them to the view, then keeps polling them. getAll combines the
 * observables built by getWan, getWanDialog and getNetRate. Once each has emitted, it shows all
 * three results and starts delayCheckNetStatus, which sends the same requests again after three
 * seconds. The counters retryWanCnt and retryNetCnt and the flag set by stopCheck are shared by
 * the request callbacks and the timers, and they decide when retries and polling stop.
 */
package com.obrelor.old.router.Anew.EasyMesh.NetworkDetails;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0602Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0611Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;
import com.obrelor.router.network.net.util.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func3;

public class NetDetailsPresenter extends BaseModel implements NetDetailsContract.IPresenter {
    /**
     * Timing values are in milliseconds: DELAY_TIME spaces WAN configuration retries and
     * CHECK_WAN_CONNECT_TIME spaces the polling checks.
     */
    private final int RETRY_TIME = 8;
    private final int DELAY_TIME = 1000;
    private final int CHECK_WAN_CONNECT_TIME = 3000;
    private NetDetailsContract.IView mView;
    private int retryWanCnt;
    private int retryNetCnt;
    /**
     * Both retryWanCnt and retryNetCnt are compared against this limit of 3.
     */
    private final int MAX_RETRY_COUNT = 3;
    private final int WAN2_IDX = 1;
    /**
     * Holds the latest totals shown to the view; getNetRate sets them back to 0 each time it
     * builds a new observable.
     */
    private int wan1Up = 0;
    private int wan1Down = 0;
    /**
     * Set by stopCheck; once true, getWanDialog and getNetRate return observables that only call
     * onError(null) and send no request.
     */
    private boolean isActivityDestroy;

    public NetDetailsPresenter(NetDetailsContract.IView view) {
        this.mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void getAll() {
        // combineLatest calls the combiner only after all three sources have emitted at least
        // once, and each source emits only from its onSuccess, so nothing here runs until all
        // three requests have succeeded.
        Observable.combineLatest(getWan(), getWanDialog(), getNetRate(), new Func3<Protocal0611Parser, Protocal0601Parser, Protocal0602Parser, Object>() {
            @Override
            public Object call(Protocal0611Parser wanInfoParser, Protocal0601Parser wanDialPacket, Protocal0602Parser wanNetRatePacket) {
                // A missing parser or a WAN count of zero schedules retryGetNetInfo instead of
                // showing the configuration.
                if (wanInfoParser != null && wanInfoParser.getWanStatus().getWanCount() != 0) {
                    mView.showWanCfg(wanInfoParser.getWanStatus().getWanList());
                } else {//需要重复获取一次WAN口配置
                    retryGetNetInfo();
                }
                // Only the status of the entry at index 0 is shown.
                UcMWan.proto_wan_status netStatus = wanDialPacket.getWanState(0);
                mView.showNetStatus(netStatus.getSta());
                wan1Up = wanNetRatePacket.getAllUpRate();
                wan1Down = wanNetRatePacket.getAllDownRate();
                LogUtil.i(TAG, "up rate = " + wan1Up + ", down rate = " + wan1Down);
                mView.showWanRate(wan1Up, wan1Down);
                // After a full success both failure counters start again from zero before the
                // polling cycle begins.
                retryNetCnt = 0;
                retryWanCnt = 0;
                delayCheckNetStatus();
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object wanObj) {

                    }
                });

    }

    public Observable<Protocal0611Parser> getWan() {
        // Observable.create defers the request, so nothing is sent until something subscribes, and
        // each subscription sends one request; a failure adds to retryWanCnt and schedules the
        // delayed retry.
        return Observable.create(subscriber -> {
            mRequestService.em_GetWanStatus(new ICompletionListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    Protocal0611Parser resultParser = (Protocal0611Parser) result;
                    subscriber.onNext(resultParser);
                }

                @Override
                public void onFailure(int responseCode) {
                    LogUtil.e(TAG, "获得WAN口状态信息失败，responseCode= " + responseCode);
                    retryWanCnt++;
                    retryGetNetInfo();
                }
            });
        });
    }


    public Observable<Protocal0601Parser> getWanDialog() {
        if (isActivityDestroy) {
            return Observable.create(subscriber -> {
                subscriber.onError(null);
            });
        } else {
            return Observable.create(subscriber -> {
                mRequestService.getWanInfo(new ICompletionListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Protocal0601Parser wanDialPacket = (Protocal0601Parser) result;
                        subscriber.onNext(wanDialPacket);
                    }

                    @Override
                    public void onFailure(int responseCode) {
                        // A failed status request shows status 1, counts one network failure and
                        // schedules another check; that check sends requests only while
                        // retryNetCnt stays below 3.
                        mView.showNetStatus(1);
                        retryNetCnt++;
                        delayCheckNetStatus();
                    }
                });
            });
        }
    }

    public Observable<Protocal0602Parser> getNetRate() {
        // This reset happens when the observable is built, not when it is subscribed.
        wan1Up = 0;
        wan1Down = 0;
        if (isActivityDestroy) {
            return Observable.create(subscriber -> {
                subscriber.onError(null);
            });
        } else {
            return Observable.create(subscriber -> {
                mRequestService.getWanSpeedRate(new ICompletionListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Protocal0602Parser wanNetRatePacket = (Protocal0602Parser) result;
                        subscriber.onNext(wanNetRatePacket);
                    }

                    @Override
                    public void onFailure(int responseCode) {
                        // A failed rate request clears the displayed rates to 0 and 0.
                        mView.showWanRate(0, 0);
                        LogUtil.e(TAG, "获得WAN口上行下载速度异常，responseCode = " + responseCode);
                    }
                });
            });
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void stopCheck() {
        isActivityDestroy = true;
    }

    /**
     * After 1000 ms on the main thread, if fewer than 3 WAN attempts are counted, it counts one
     * more and calls getWan; otherwise it resets the count and shows showWanError. For example,
     * with retryWanCnt at 3 the count returns to 0 and the error is shown.
     */
    private void retryGetNetInfo() {//重新获取WAN口配置
        Observable.timer(DELAY_TIME, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long number) {
                        if (retryWanCnt < MAX_RETRY_COUNT) {
                            retryWanCnt++;
                            getWan();
                        } else {
                            retryWanCnt = 0;
                            mView.showWanError();
                        }
                    }
                });
    }

    /**
     * After 3000 ms, if retryNetCnt is below 3, it subscribes to fresh WAN, status and rate
     * requests, each updating its own part of the view. A successful rate result resets
     * retryNetCnt and schedules the next check, so polling goes on while rate requests succeed.
     * The empty error handlers absorb the onError(null) signals that come after stopCheck.
     */
    private void delayCheckNetStatus() {
        Observable.timer(CHECK_WAN_CONNECT_TIME, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long number) {
                        if (retryNetCnt < MAX_RETRY_COUNT) {
                            getWan().subscribe(obj -> {
                                // Uses the same zero-count guard as getAll, but here it skips the
                                // display without retrying.
                                if (obj != null && obj.getWanStatus().getWanCount() != 0) {
                                    mView.showWanCfg(obj.getWanStatus().getWanList());
                                }
                            }, e -> {
                            });

                            getWanDialog().subscribe(obj -> {
                                UcMWan.proto_wan_status netStatus = obj.getWanState(0);
                                mView.showNetStatus(netStatus.getSta());
                            }, e -> {
                            });

                            getNetRate().subscribe(obj -> {
                                wan1Up = obj.getAllUpRate();
                                wan1Down = obj.getAllDownRate();
                                LogUtil.i(TAG, "up rate = " + wan1Up + ", down rate = " + wan1Down);
                                mView.showWanRate(wan1Up, wan1Down);
                                retryNetCnt = 0;
                                delayCheckNetStatus();
                            }, e -> {
                            });
                        }
                    }
                });
    }
}
