package com.obrelor.old.router.Anew.Mesh.SettingBox;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

/**
 * Contract of the Mesh settings tab: the WAN mode and ISP settings and the main node's model
 * decide which rows it shows.
 */
public interface CatcheContract {
    interface catcheView extends BaseView<catchePresenter> {
        void showWanPortMode(int mode);

        void showMalaysiaMode(Wan.MalaysiaCfg malaysiaCfg);

        void showModel(String model);
    }

    interface catchePresenter extends BasePresenter {
        void getWanCfg();

        void getNodeList();
    }
}
