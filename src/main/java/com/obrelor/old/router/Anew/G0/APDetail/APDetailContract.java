/*
 * Pairs the view and presenter roles of the AP detail page: the presenter fetches the AP list or
 * deletes APs and answers through showAP, setSuccess or setFail.
 */
package com.obrelor.old.router.Anew.G0.APDetail;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

import java.util.List;

public interface APDetailContract {
    interface apDetailView extends BaseView<apDetailPrsenter> {
        void showAP(List<G0.AP_INFO> apInfos,List<G0.WLAN_INFO>  wlanInfos);
        void setSuccess();
        void setFail();
    }
    interface apDetailPrsenter extends BasePresenter{
        void getApManage();
        void deleteAP(G0.AP_LIST apList);
    }
}
