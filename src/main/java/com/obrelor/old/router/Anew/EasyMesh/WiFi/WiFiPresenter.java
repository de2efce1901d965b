package com.obrelor.old.router.Anew.EasyMesh.WiFi;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0501Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0503Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;

/**
 * Reads the Wi-Fi bands, then the guest networks' names (none when they cannot be read), and
 * saves the bands.
 */
public class WiFiPresenter extends BaseModel implements WiFiContract.IPresenter {
    private final WiFiContract.IView mView;

    public WiFiPresenter(WiFiContract.IView view) {
        mView = view;
    }

    @Override
    public void getWiFi() {
        mRequestService.getWifiBasic(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Protocal0501Parser wifi = (Protocal0501Parser) result;
                mRequestService.getGuestInfo(new ICompletionListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Protocal0503Parser guest = (Protocal0503Parser) result;
                        int bands = guest.mGuestDetails.length;
                        mView.getWiFiSuccess(wifi, bands > 0 ? guest.getSsid(true) : "", bands > 1 ? guest.getSsid(false) : "");
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        mView.getWiFiSuccess(wifi, "", "");
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                mView.getWiFiFailed(errorCode);
            }
        });
    }

    @Override
    public void getPLDT() {
        mRequestService.getSysBaisicInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.setPH_Sign(((Protocal0100Parser) result).pldt == 1);
            }

            @Override
            public void onFailure(int errorCode) {
                mView.setPH_Sign(false);
            }
        });
    }

    @Override
    public void setWiFi(UcMWifi.proto_wifi_basic wifiBasic) {
        mRequestService.setWifiBasic(wifiBasic, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                mView.setWiFiSuccess();
            }

            @Override
            public void onFailure(int errorCode) {
                mView.setWiFiFailed(errorCode);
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
