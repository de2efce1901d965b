package com.obrelor.old.router.Anew.EasyMesh.SettingBox;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;

import java.util.List;

/**
 * The settings tab and its presenter: the work mode (bridge hides rows), the bound cloud account,
 * the months the router has monthly reports for.
 */
public interface SettingBoxContract {
    interface IView extends BaseView<IPresenter> {
        void showWorkModeSuccess(int workMode);

        void showWorkModeFailed(int responseCode);

        void setAccount(String account);

        void showMonthReport(List<String> months);

        void showMonthFail();
    }

    interface IPresenter extends BasePresenter {
        void getWorkModeTask();

        void getWorkMode();

        void getReport(String sn);

        void getBindAccount();
    }
}
