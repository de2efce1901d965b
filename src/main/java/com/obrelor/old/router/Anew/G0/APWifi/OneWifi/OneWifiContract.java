package com.obrelor.old.router.Anew.G0.APWifi.OneWifi;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

/**
 * Contract between one AP Wi-Fi's screen and its presenter: read the APs' record, write it back.
 */
public interface OneWifiContract {
    interface oneWifiView extends BaseView<oneWifiPrsenter> {
        void showWifi(G0.AP_MANAGE ap_manage);

        void setSuccess();

        void setFail();
    }

    interface oneWifiPrsenter extends BasePresenter {
        void getApManage();

        void setWifi(G0.AP_MANAGE apManage);
    }
}
