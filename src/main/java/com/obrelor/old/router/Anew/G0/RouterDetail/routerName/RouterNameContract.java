/*
 * Pairs the rename presenter, which takes a full ROUTE_INFO to save, with a view that is told only
 * whether the save succeeded or failed.
 */
package com.obrelor.old.router.Anew.G0.RouterDetail.routerName;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

public interface RouterNameContract {
    interface routerNamePrsenter extends BasePresenter {
        void setRouter(G0.ROUTE_INFO route_info);
    }


    interface routerNameView extends BaseView<routerNamePrsenter> {
        void setSuccess();
        void setFail();
    }

}
