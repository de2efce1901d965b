/*
 * Pairs the WAN settings screen with its presenter. The view asks the presenter to read the config
 * (getWanCfg), save one (setWanCfg) or check the link (checkWan). It gets back a parsed config, a
 * save success, a response code when reading or saving fails, or the link status.
 */
package com.obrelor.old.router.Anew.Mesh.MeshInternet;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.body.Protocal1802Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

/**
 * Contract of a Mesh router's WAN settings: reading and saving them, and whether the internet is
 * connected.
 */
public interface InternetSettingContract {
    interface internetSettingView extends BaseView<internetSettingPresenter> {
        void showSuccessResult(Protocal1802Parser parser);

        void ShowErrorResult(int responseCode);

        void showSuccessSetData();

        void showSetFailed(int responseCode);

        void showStatus(Wan.MESH_CONN_STA status);
    }

    interface internetSettingPresenter extends BasePresenter {
        void setWanCfg(Wan.WanCfg wanCfg);

        void getWanCfg();

        void checkWan();
    }
}
