/*
 * Sends a renamed ROUTE_INFO through the request service inherited from BaseModel and turns its
 * callback into setSuccess or setFail on the view.
 */
package com.obrelor.old.router.Anew.G0.RouterDetail.routerName;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

public class RouterNamePresenter extends BaseModel implements RouterNameContract.routerNamePrsenter {
    RouterNameContract.routerNameView mView;
    public RouterNamePresenter(RouterNameContract.routerNameView mView){
        this.mView=mView;
    }
    /**
     * start and pause are empty, so no work is tied to the view lifecycle.
     */
    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void setRouter(G0.ROUTE_INFO route_info) {

        // The record is passed on as the caller built it; RouterNameActivity copies the unchanged
        // fields into it.
        mRequestService.setRouterName(route_info, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.setSuccess();
            }

            @Override
            public void onFailure(int errorCode) {
                // The error code is not passed on, so the view only learns that the save failed.
                mView.setFail();
            }
        });
    }
}
