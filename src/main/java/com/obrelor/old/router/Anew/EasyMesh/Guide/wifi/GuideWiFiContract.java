package com.obrelor.old.router.Anew.EasyMesh.Guide.wifi;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.body.Protocal0501Parser;

/**
 * The quick-setup guide's Wi-Fi step and its presenter: the router's Wi-Fi, whether it came in a
 * kit, the strong-password sign, then the time zone, the admin password and the Wi-Fi saved.
 */
public interface GuideWiFiContract {
    interface IView extends BaseView<IPresenter> {
        void getWiFiSuccess(Protocal0501Parser parser);

        void getWiFiFailed(int errorCode);

        void showIsSuite(boolean isSuite);

        void setPH_Sign(boolean sign);

        /** The time zone is set: saves the admin password, then the Wi-Fi. */
        void saveManagerPwd();

        String getAdminPwd();

        void saveDoneSuccess();

        void saveDoneError(int errorCode);
    }

    interface IPresenter extends BasePresenter {
        void setSysTimeZone();

        void getWiFiInfo();

        void getPLDT();
    }
}
