/*
 * Defines the calls between the EasyMesh main screen and its presenter. The presenter connects,
 * logs in and handles the cache, and it answers through the view's page and tip methods;
 * shouldInitConnectRouter lets it ask the view whether a connect is still wanted.
 */
package com.obrelor.old.router.Anew.EasyMesh.Main;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;

import java.io.File;

/**
 * The EasyMesh main screen and its presenter: connecting, logging in, the page to show, the cache.
 */
public interface EMMainContract {
    interface IView extends BaseView<IPresenter> {
        void showNoDevices();

        void showRouterOfflineTips();

        void showSetupWizardTips(boolean show);

        void showHomePage();

        void showBottomLayout();

        void initWanState();

        void showNoLoginRouterTips();

        boolean shouldInitConnectRouter();
    }

    interface IPresenter extends BasePresenter {
        void initConnectRouter();

        void initLogin(String sn);

        void loginRoute(String pwd);

        Long getCacheSize(File file);

        boolean deleteFile(File file);
    }
}
