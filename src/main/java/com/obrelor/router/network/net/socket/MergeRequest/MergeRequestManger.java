package com.obrelor.router.network.net.socket.MergeRequest;

import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0905Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0907Parser;
import com.obrelor.router.network.net.socket.IRequestService;
import com.obrelor.router.network.net.util.Utils;

import java.util.function.BiConsumer;

import rx.Observable;

/**
 * Router requests as Observables, to be combined: each emits its one result or fails with the
 * response code as the message (NetWorkUtils.convertRespCode reads it back).
 */
public class MergeRequestManger {
    private static MergeRequestManger instance;

    public static synchronized MergeRequestManger getInstance() {
        if (instance == null) {
            instance = new MergeRequestManger();
        }
        return instance;
    }

    private static <T extends BaseResult> Observable<T> request(BiConsumer<IRequestService, ICompletionListener> send) {
        return Observable.create(subscriber -> send.accept(NetWorkUtils.getInstence().getmRequestManager(), new ICompletionListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(BaseResult result) {
                subscriber.onNext((T) result);
                subscriber.onCompleted();
            }

            @Override
            public void onFailure(int errorCode) {
                subscriber.onError(new Throwable("" + errorCode));
            }
        }));
    }

    /**
     * The hosts: every known one (0x1001) where the router offers command 1001, else the online ones (0x1000).
     */
    public Observable<BaseResult> getOnlineHost() {
        return request(Utils.IsModleCmdAlive(1001) ? IRequestService::getAllHosts : IRequestService::getOlHosts);
    }

    public Observable<Protocal0905Parser> getBlackList() {
        return request(IRequestService::getBlackList);
    }

    public Observable<Protocal0907Parser> getGlobleMacControl() {
        return request(IRequestService::getGlobalMacControl);
    }
}
