/*
 * Declares what the upper part of the device screen shows and the presenter type it is bound to.
 */
package com.obrelor.old.router.Anew.ConnectedOneDevice;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;

/**
 * One connected device: its name, rates and connection.
 */
public class ConnectedOneDeviceConstract {

    public interface ConnectedOneDevUpView extends BaseView<ConnectedOneDevPresente> {
        /**
         * The presenter passes "0", "0", 0 for a device that is missing or offline, and 1
         * otherwise.
         */
        void showSpeedRate(String upRate, String downRate, int deviceSwitchState);

        /**
         * The presenter always passes -1 as the position.
         */
        void showOnlineTipsSwitch(boolean on, int position);

        void showDeviceInfo(String mac, String ip, int type, int onlineTime);

        void showTitle(String name);
    }

    public interface ConnectedOneDevPresente extends BasePresenter {
    }
}
