/*
 * Runs the router detail screen's two requests and reports each outcome to the view. getRouter
 * sends the router's route_info to showRouter. rebootRouter reports setSuccess. Either request
 * failing calls setFail, so the view cannot tell from the call which one failed.
 */
package com.obrelor.old.router.Anew.G0.RouterDetail;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2800Parser;

/**
 * Reads the router's details and reboots it for the router detail screen.
 */
public class RouterDetailPresenter extends BaseModel implements RouterDetailContract.routerPrsenter {
    /**
     * Set once in the constructor; every reply is sent to it.
     */
    RouterDetailContract.routerView mView;

    public RouterDetailPresenter(RouterDetailContract.routerView view) {
        mView = view;
    }

    @Override
    public void getRouter() {
        mRequestService.getRouterInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // Only route_info is passed on; the rest of the reply is dropped.
                mView.showRouter(((Protocal2800Parser) result).route_info);
            }

            @Override
            public void onFailure(int code) {
                // The error code is dropped; the view only learns that something failed.
                mView.setFail();
            }
        });
    }

    @Override
    public void rebootRouter() {
        mRequestService.rebootRouter(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.setSuccess();
            }

            @Override
            public void onFailure(int code) {
                mView.setFail();
            }
        });
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }
}
