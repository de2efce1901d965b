package com.obrelor.old.router.Anew.EasyMesh.SmartDev;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

/**
 * The smart device assistant: how this phone is connected, and the address the router helps.
 */
public interface SmartDevContract {
    interface IView extends BaseView<IPresenter> {
        void showConnectInfo(Advance.DeviceAssistant info);

        void showSetSuccess();

        void setFailed();

        void showGetFailed();

        void showIP(String ip);
    }

    interface IPresenter extends BasePresenter {
        void getConnectInfo(String mac);

        void setConnectInfo(String ip);
    }
}
