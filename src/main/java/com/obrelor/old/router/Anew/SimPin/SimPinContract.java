/*
 * Pairs the SIM PIN view and presenter. getSimPin reads by op and delivers a proto_sim_err_num.
 * setSimPin sends a proto_set_sim_pin and delivers its proto_resp_set_sim_pin. The read and the
 * write each have their own error callback.
 */
package com.obrelor.old.router.Anew.SimPin;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;

/**
 * The SIM card's PIN and PUK.
 */
public class SimPinContract {

    public interface IView extends BaseView<IPresenter> {
        void getSimPinSuccess(UcMSystem.proto_sim_err_num respData);

        void getSimPinError(int errorCode);

        void setSimPinResp(UcMSystem.proto_resp_set_sim_pin respData);

        void setSimPinError(int errorCode);
    }

    public interface IPresenter extends BasePresenter {
        void getSimPin(int op);

        void setSimPin(UcMSystem.proto_set_sim_pin reqData);
    }
}
