package com.obrelor.old.router.Anew.WifiSettings;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.body.Protocal0501Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;

/**
 * The plain router's Wi-Fi settings.
 */
public class WifiSettingsContract {

    public interface View extends BaseView<Presenter> {
        void handleWifiInfo(Protocal0501Parser wifiInfo);

        /**
         * Checks the form and hands the settings to the presenter.
         */
        void saveWifiSettings();

        /**
         * The router took the settings; the phone joins ssid again (unless Wi-Fi was switched off).
         */
        void saveWifiSettings(String ssid, String pwd);

        void refeshWifiInfo(UcMWifi.proto_wifi_basic wifiInfo);

        void hideSaveingDialog();

        /**
         * The security modes of the band whose row (id) was tapped.
         */
        void showEncryModeDialog(int id);
    }

    public interface Presenter extends BasePresenter {
        void requestWifiInfo();

        void saveWifiSettings(UcMWifi.proto_wifi_basic wifiBasic);
    }
}
