package com.obrelor.old.router.Anew.EasyMesh.WiFi;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.body.Protocal0501Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;

/**
 * The Wi-Fi settings: the bands with the guest networks' names (a main name may not repeat them),
 * and whether the router wants strong passwords.
 */
public interface WiFiContract {
    interface IView extends BaseView<IPresenter> {
        void getWiFiSuccess(Protocal0501Parser wifiBasic, String guest24g, String guest5g);

        void getWiFiFailed(int error);

        void setWiFiSuccess();

        void setWiFiFailed(int error);

        void showHelpInfo();

        void hideHelpInfo();

        void setPH_Sign(boolean isPH_CEN);
    }

    interface IPresenter extends BasePresenter {
        void getWiFi();

        void getPLDT();

        void setWiFi(UcMWifi.proto_wifi_basic wifiBasic);
    }
}
