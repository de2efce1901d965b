/*
 * Asks the router to switch the main WAN link and reports the outcome to the SIM row's view. The
 * shared failover message in NetWorkUtils is replaced only after the router accepts the change.
 */
package com.obrelor.old.router.Anew.ConnectSim;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;

/**
 * Sets the main WAN link; on success the cached failover message becomes the new one.
 */
public class ConnectSimPresenter extends BaseModel implements ConnectSimContract.IPresenter {
    private final ConnectSimContract.IView mView;

    /**
     * Hands itself to the view through setPresenter as soon as it is built.
     */
    public ConnectSimPresenter(ConnectSimContract.IView view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void setMainWan(UcMSystem.proto_failover_message message) {
        // Nothing is cancelled in pause, so an answer that arrives later still reaches the view.
        mRequestService.setMainWan(message, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                NetWorkUtils.getInstence().failover_message = message;
                mView.setMainWanSuccess();
            }

            @Override
            public void onFailure(int errorCode) {
                // The error code is handled before setMainWanFailed, so the view has the code
                // before it reacts to the failure.
                mView.ErrorHandle(errorCode);
                mView.setMainWanFailed();
            }
        });
    }
}
