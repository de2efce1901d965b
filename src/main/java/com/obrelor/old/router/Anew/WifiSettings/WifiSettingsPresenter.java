/*
 * Connects the Wi-Fi settings screen to the router's request service. requestWifiInfo fetches the
 * current settings and hands the parsed reply to the view. saveWifiSettings sends the edited
 * settings; once the router accepts them, it refreshes the view and tells it which SSID and
 * password to join. The constructor registers the presenter with the view, so the view must accept
 * setPresenter while the presenter is still being built. Failures of either call go to the view's
 * ErrorHandle.
 */
package com.obrelor.old.router.Anew.WifiSettings;

import com.obrelor.old.router.Anew.base.BaseModel;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0501Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;

/**
 * Reads the router's Wi-Fi (0x0501) and saves it (0x0502).
 */
public class WifiSettingsPresenter extends BaseModel implements WifiSettingsContract.Presenter {
    private final WifiSettingsContract.View mView;

    public WifiSettingsPresenter(WifiSettingsContract.View view) {
        mView = view;
        // mView is assigned first, so a view that calls back into the presenter from setPresenter
        // already finds it set.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void requestWifiInfo() {
        mRequestService.getWifiBasic(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The cast relies on getWifiBasic delivering a Protocal0501Parser as its result.
                mView.handleWifiInfo((Protocal0501Parser) result);
            }

            @Override
            public void onFailure(int errorCode) {
                mView.ErrorHandle(errorCode);
            }
        });
    }

    /**
     * After saving, the phone joins the first band left on (else the 2.4G one).
     */
    @Override
    public void saveWifiSettings(UcMWifi.proto_wifi_basic wifiBasic) {
        mRequestService.setWifiBasic(wifiBasic, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The view is refreshed from the settings that were sent, not from a fresh read of
                // the router.
                mView.refeshWifiInfo(wifiBasic);
                // Example: bands [2.4G enable 0, 5G enable 1] give 5G. A band with no enable field
                // also counts as on. If every band is 0, detail 0 stays.
                UcMWifi.proto_wifi_detail joined = wifiBasic.getWifiDetail(0);
                for (UcMWifi.proto_wifi_detail detail : wifiBasic.getWifiDetailList()) {
                    if (!detail.hasEnable() || detail.getEnable() == 1) {
                        joined = detail;
                        break;
                    }
                }
                mView.saveWifiSettings(joined.getSsid(), joined.getPasswd());
            }

            @Override
            public void onFailure(int errorCode) {
                // The saving dialog is hidden before the error is shown.
                mView.hideSaveingDialog();
                mView.ErrorHandle(errorCode);
            }
        });
    }
}
