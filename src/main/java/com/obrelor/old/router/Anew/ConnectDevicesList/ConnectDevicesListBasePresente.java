package com.obrelor.old.router.Anew.ConnectDevicesList;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0602Parser;
import com.obrelor.router.network.net.socket.MergeRequest.MergeRequestManger;

import rx.Observable;
import rx.Subscriber;

/**
 * Common part of the connected-devices presenters: the view, the combined requests, the WAN rate
 * of the last poll, the pending poll (mSubscriber), and whether the list is on screen and the
 * screen resumed.
 */
public abstract class ConnectDevicesListBasePresente extends BaseModel {
    protected ConnectDevicesListContract.ContractView mView;
    protected MergeRequestManger mergeRequestService = MergeRequestManger.getInstance();
    protected Protocal0602Parser wanRateDetail;
    protected Subscriber<Long> mSubscriber;
    protected boolean isCuntinueSend;
    private boolean visible = true;

    public ConnectDevicesListBasePresente(ConnectDevicesListContract.ContractView view) {
        mView = view;
    }

    public abstract void initInfo();

    public void start() {
        isCuntinueSend = true;
    }

    public void pause() {
        isCuntinueSend = false;
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            mSubscriber.unsubscribe();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Polls now instead of waiting for the next turn.
     */
    public void reFreshDatas() {
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            mSubscriber.unsubscribe();
        }
        initInfo();
    }

    /**
     * The current WAN rates (0x0602).
     */
    protected Observable<Protocal0602Parser> getWanSpeed() {
        return Observable.create(subscriber -> mRequestService.getWanSpeedRate(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                subscriber.onNext((Protocal0602Parser) result);
                subscriber.onCompleted();
            }

            @Override
            public void onFailure(int errorCode) {
                subscriber.onError(new Throwable("" + errorCode));
            }
        }));
    }
}
