package com.obrelor.old.router.Anew.G0.ConnectDetail;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

import java.util.List;

/**
 * Contract between the WAN connection details screen and its presenter: each WAN port's address,
 * its link state and its current rates (KB/s), for up to four ports.
 */
public interface ConnectDetailContract {
    interface connectDetailView extends BaseView<connectDetailPrsenter> {
        void showWanCfg(List<Wan.WanPortStatus> wanStatus, int availNum);

        void showWanErrror(int errorCode, int errorSubCode);

        void showRate(int tx1, int rx1, int tx2, int rx2, int tx3, int rx3, int tx4, int rx4);

        void showDiag(Wan.WanDiag diag1, Wan.WanDiag diag2, Wan.WanDiag diag3, Wan.WanDiag diag4);

        void showDiagError(int errorCode);
    }

    interface connectDetailPrsenter extends BasePresenter {
        void getWan();
    }
}
