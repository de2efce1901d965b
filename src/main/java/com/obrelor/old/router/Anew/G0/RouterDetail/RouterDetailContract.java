package com.obrelor.old.router.Anew.G0.RouterDetail;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

/**
 * Contract between the router detail screen and its presenter: read the router, reboot it.
 */
public interface RouterDetailContract {
    interface routerView extends BaseView<routerPrsenter> {
        void showRouter(G0.ROUTE_INFO info);

        void setSuccess();

        void setFail();
    }

    interface routerPrsenter extends BasePresenter {
        void getRouter();

        void rebootRouter();
    }
}
