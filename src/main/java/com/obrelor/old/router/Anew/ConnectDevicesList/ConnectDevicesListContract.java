/*
 * Pairs the connected-devices list presenter, which adds refreshing and stopping host polling to
 * the base presenter, with the view callbacks it drives: host list, device count text, WAN speed,
 * offline and retry prompts, and visibility of the speed header.
 */
package com.obrelor.old.router.Anew.ConnectDevicesList;

import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.Anew.base.BaseView;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;

import java.util.ArrayList;

public class ConnectDevicesListContract {

    /**
     *  连接设备主页契约类
     */

    interface ContractPrenter extends BasePresenter {

        void refreshDatas();

        void stopGetHosts();

    }

    public interface ContractView extends BaseView<ContractPrenter> {

        void refreshRecycleListView(ArrayList<OlHostDev> allHosts);

        void retryConnectOtherRouter();

        void setDeviceCount(String staDevCount);

        void setWanSpeed(int cur_uplink, int cur_downlink);

        void showRouterOffline();

        void showSpeedLayout(int isVisibility);

    }
}
