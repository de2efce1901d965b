package com.obrelor.old.router.Anew.EasyMesh.SettingBox;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;

/**
 * The settings tab and its presenter: the work mode (bridge hides rows), the bound cloud account,
 * whether the router has monthly reports.
 */
public interface SettingBoxContract {
    interface IView extends BaseView<IPresenter> {
        void showWorkModeSuccess(int workMode);

        void showWorkModeFailed(int responseCode);

        void setAccount(String account);

        void showMonthReport();

        void showMonthFail();
    }

    interface IPresenter extends BasePresenter {
        void getWorkModeTask();

        void getWorkMode();

        void getReport(String sn);

        void getBindAccount();
    }
}
