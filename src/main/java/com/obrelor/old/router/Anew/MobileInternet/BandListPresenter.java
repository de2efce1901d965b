/*
 * Wraps the LTE band requests for the band screen. start reads the bands in use by passing
 * GET_USED_BANDLIST as the op. getBandInfo sends any op and hands the parsed band info to the
 * view, and setBandInfo sends the given info. A failed read reports its op back to the view, while
 * a failed write goes to ErrorHandle.
 */
package com.obrelor.old.router.Anew.MobileInternet;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0613Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;

/**
 * Reads and sets the LTE bands (0x0613); the screen starts with the bands in use.
 */
public class BandListPresenter extends BaseModel implements IBand.IPresenter {
    private final IBand.IView mView;

    public BandListPresenter(IBand.IView view) {
        mView = view;
    }

    @Override
    public void start() {
        getBandInfo(BandListActivity.GET_USED_BANDLIST);
    }

    @Override
    public void pause() {
    }

    @Override
    public void getBandInfo(int op) {
        mRequestService.getBandInfo(UcMSystem.proto_band_info.newBuilder().setOp(op).build(), new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.getBandInfoSuccess(((Protocal0613Parser) result).getProto_band_info());
            }

            @Override
            public void onFailure(int errorCode) {
                // One failure callback serves every read, so passing op lets the view tell a
                // failed read of the bands in use from a failed read of the scanned bands.
                mView.getBandInfoFailed(errorCode, op);
            }
        });
    }

    @Override
    public void setBandInfo(UcMSystem.proto_band_info info) {
        mRequestService.setBandInfo(info, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.setBandInfoSuccess();
            }

            @Override
            public void onFailure(int errorCode) {
                mView.ErrorHandle(errorCode);
            }
        });
    }
}
