package com.obrelor.old.router.Anew.EasyMesh.NetworkDetails;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

import java.util.List;

/**
 * The network details: the WAN ports' state, the internet link's status and its rates.
 */
public interface NetDetailsContract {
    interface IView extends BaseView<IPresenter> {
        void showWanCfg(List<UcMWan.WanPortStatus> wans);

        void showNetStatus(int status);

        void showWanRate(int up, int down);

        void showWanError();
    }

    interface IPresenter extends BasePresenter {
        void getAll();

        void stopCheck();
    }
}
