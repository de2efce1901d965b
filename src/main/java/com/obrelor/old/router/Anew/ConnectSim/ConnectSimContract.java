package com.obrelor.old.router.Anew.ConnectSim;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;

/**
 * The SIM row of a mobile router's device list: switching the main WAN link.
 */
public class ConnectSimContract {

    public interface IView extends BaseView<IPresenter> {
        void getMobileDataSuccess(MobileLteData lteData);

        void setMainWanSuccess();

        void setMainWanFailed();
    }

    public interface IPresenter extends BasePresenter {
        void setMainWan(UcMSystem.proto_failover_message message);
    }
}
