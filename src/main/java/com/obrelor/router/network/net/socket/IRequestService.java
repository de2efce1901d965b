package com.obrelor.router.network.net.socket;

import com.obrelor.router.network.net.AuthAssignServerManager;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMOlUpgrade;

/**
 * Requests to older routers and their cloud servers. Each one is queued and answered on the main
 * thread through its listener; the listener's type chooses the socket (see JobConnectionService).
 */
public interface IRequestService {

    void getSysBaisicInfo(ICompletionListener listener);

    void getUpdateStatus(ICompletionListener listener);

    void requestLoginRouter(String userName, String password, ICompletionListener listener);

    void requestMeshLoginRouter(String userName, String password, ICompletionListener listener);

    void requestMeshPwdSta(ICompletionListener listener);

    void requestCloudAccount(ICompletionListener listener);

    void requestUpdateCloudAccount(String account, ICompletionListener listener);

    void getCloudEnable(ICompletionListener listener);

    void setCloudEnable(int enable, ICompletionListener listener);

    void getWifiBasic(ICompletionListener listener);

    void GetWlanCfg(ICompletionListener listener);

    void MultiUpgrade(UcMOlUpgrade.fw_multi_upgrade_info_t info, ICompletionListener listener);

    void em_MultiUpgrade(UcMOlUpgrade.fw_multi_upgrade_info_t info, ICompletionListener listener);

    void cloudRouterList(AuthAssignServerManager.AuthMode authMode, Object[] args, ICompletionListener listener);

    void cloudSnListDelQ(String[] meshIds, String[] sns, ICompletionListener listener);

    void cloudBindRouteQ(String sn, ICompletionListener listener);

    void cloudBindMeshRouteQ(String meshId, String sn, ICompletionListener listener);
}
