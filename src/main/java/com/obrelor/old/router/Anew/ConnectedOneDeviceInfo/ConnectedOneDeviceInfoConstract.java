/*
 * Declares how the device information part shows a device's connection type, addresses and online
 * time, and its presenter type.
 */
package com.obrelor.old.router.Anew.ConnectedOneDeviceInfo;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;

/**
 * One connected device's addresses, connection and online time.
 */
public class ConnectedOneDeviceInfoConstract {

    public interface onDeviceInfoView extends BaseView<OneDeviceInfoPresente> {
        void setConnectType(int type);

        /**
         * Takes the MAC first, then the IP.
         */
        void setIPAndMac(String mac, String ip);

        void setOnlineTime(int time);
    }

    public interface OneDeviceInfoPresente extends BasePresenter {
    }
}
