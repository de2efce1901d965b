package com.obrelor.old.router.Anew.EasyMesh.BlackList.BlackAdd;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding devices to the black or white list: the online devices to choose from, the MACs already
 * listed, and the adding.
 */
public interface BlackAddContract {
    interface IView extends BaseView<IPresenter> {
        void getBlackHost(List<String> blackList);

        void getHostsSuccess(ArrayList<OlHostDev> devList);

        void getHostsFailed(int errorCode);

        void addBlackSuccess();

        void addBlackFailed(int errorCode);
    }

    interface IPresenter extends BasePresenter {
        void getHostList();

        void getHostListWhite();

        void addBlack(List<String> macs, List<String> names);

        void addWhite(List<String> macs, List<String> names);
    }
}
