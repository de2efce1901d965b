/*
 * Turns the operation-mode screen's calls into requests through mRequestService, which comes from
 * BaseModel, and relays each reply to the view it was built with. A read hands back the parsed
 * work mode; a write reports only success, or the error code on failure.
 */
package com.obrelor.old.router.Anew.EasyMesh.OperationMode;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2343Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

/**
 * Reads the operation mode and sets it (1 access point, 0 router).
 */
public class OperationModePresenter extends BaseModel implements OperationModeContract.IPresenter {
    private final OperationModeContract.IView mView;

    public OperationModePresenter(OperationModeContract.IView view) {
        mView = view;
    }

    /**
     * start and pause do nothing, so requests go out only when the view calls getOperationMode or
     * setOperationMode.
     */
    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void getOperationMode() {
        mRequestService.em_GetOperationMode(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The result is cast to the read request's parser, and its work mode goes to the
                // view unchanged.
                mView.getOperationSuccess(((Protocal2343Parser) result).getWorkMode());
            }

            @Override
            public void onFailure(int code) {
                mView.getOperationFailed(code);
            }
        });
    }

    @Override
    public void setOperationMode(boolean isAP) {
        // The mode travels as an integer: isAP true sends 1 (access point), false sends 0
        // (router).
        mRequestService.em_SetOperationMode(Advance.WorkMode.newBuilder().setMode(isAP ? 1 : 0).build(), new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.setOperationSuccess();
            }

            @Override
            public void onFailure(int code) {
                mView.setOperationFailed(code);
            }
        });
    }
}
