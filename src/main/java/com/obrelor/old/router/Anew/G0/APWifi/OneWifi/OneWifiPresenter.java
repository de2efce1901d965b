/*
 * Fetches the whole AP record from the router for one Wi-Fi's screen and sends a record back to be
 * saved. Both replies come back asynchronously through the view held in mView.
 */
package com.obrelor.old.router.Anew.G0.APWifi.OneWifi;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2808Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

/**
 * Reads and writes the APs' record (AP_MANAGE) for one Wi-Fi's screen.
 */
public class OneWifiPresenter extends BaseModel implements OneWifiContract.oneWifiPrsenter {
    OneWifiContract.oneWifiView mView;

    public OneWifiPresenter(OneWifiContract.oneWifiView view) {
        mView = view;
    }

    @Override
    public void getApManage() {
        mRequestService.getApInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The reply is cast to Protocal2808Parser, and its ap_manage is handed over whole;
                // the view edits it and passes it back to setWifi.
                mView.showWifi(((Protocal2808Parser) result).ap_manage);
            }

            @Override
            public void onFailure(int code) {
                // A failed read reports through the same setFail as a failed write, so the view
                // cannot tell the two apart.
                mView.setFail();
            }
        });
    }

    @Override
    public void setWifi(G0.AP_MANAGE apManage) {
        // The record passed in is sent as it is; the view decides what it contains.
        mRequestService.setApInfo(apManage, new ICompletionListener() {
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
