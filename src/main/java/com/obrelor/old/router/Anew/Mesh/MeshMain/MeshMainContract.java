package com.obrelor.old.router.Anew.Mesh.MeshMain;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.AccountBean;

import java.io.File;

/**
 * Contract between the Mesh router's main screen and its presenter: connecting to the router,
 * logging in by its password state (none, the account, a saved password or the QR code on its
 * label), and the app cache.
 */
public interface MeshMainContract {
    interface mainView extends BaseView<mainPresenter> {
        void showNodevices();

        void showRouterOfflineTips();

        void showSetupWizardTips(boolean show);

        void showMeshHomePage();

        void showBottomLayout();

        void initWanState();

        void showNoLoginRouterTips();

        boolean shouldInitConnectRouter();
    }

    interface mainPresenter extends BasePresenter {
        void initConnectRouter();

        void initLogin(String sn, boolean isGoQr);

        void loginRoute(String sn, int pwdType, String userName, String password, boolean isQrScan);

        void loginRoute(String sn, int pwdType, AccountBean bean, String password, boolean isQrScan);

        String getSsid();

        Long getCacheSize(File file);

        boolean deleteFile(File dir);
    }
}
