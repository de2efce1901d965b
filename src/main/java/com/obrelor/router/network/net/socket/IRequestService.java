/*
 * Declares the requests callers can make of a router or of its cloud servers. Every method returns
 * nothing and reports back only through its ICompletionListener: onSuccess gets the parsed result
 * and onFailure gets an error code. RequestManager implements most of them as protobuf router
 * commands. Most gets there send no body, and a set sends the message passed in. The rest are JSON
 * messages to a server. MergeRequestManger wraps a few of them as single-result Observables.
 */
package com.obrelor.router.network.net.socket;

import com.obrelor.router.network.net.AuthAssignServerManager;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMRubNet;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Macfilter;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMEnergy;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMOlUpgrade;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMParentControl;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;

/**
 * Requests to older routers and their cloud servers. Each one is queued and answered on the main
 * thread through its listener; the listener's type chooses the socket (see JobConnectionService).
 */
public interface IRequestService {

    void getSysBaisicInfo(ICompletionListener listener);

    void getUpdateStatus(ICompletionListener listener);

    /**
     * RequestManager sends a null user name or password as an empty string.
     */
    void requestLoginRouter(String userName, String password, ICompletionListener listener);

    /**
     * Same LoginInfo body and null handling as requestLoginRouter, under a separate command
     * number.
     */
    void requestMeshLoginRouter(String userName, String password, ICompletionListener listener);

    void requestMeshPwdSta(ICompletionListener listener);

    void requestCloudAccount(ICompletionListener listener);

    /**
     * The account goes to the router as a router command, not to a cloud server; null becomes an
     * empty string.
     */
    void requestUpdateCloudAccount(String account, ICompletionListener listener);

    void getCloudEnable(ICompletionListener listener);

    /**
     * The int goes into CloudEnable as given; no range is checked.
     */
    void setCloudEnable(int enable, ICompletionListener listener);

    void getWifiBasic(ICompletionListener listener);

    void GetWlanCfg(ICompletionListener listener);

    void MultiUpgrade(UcMOlUpgrade.fw_multi_upgrade_info_t info, ICompletionListener listener);

    /**
     * Sends the same fw_multi_upgrade_info_t body as MultiUpgrade, under a separate command
     * number.
     */
    void em_MultiUpgrade(UcMOlUpgrade.fw_multi_upgrade_info_t info, ICompletionListener listener);

    /**
     * Sent as an empty JSON object through AuthAssignServerManager, with authMode passed on
     * unchanged.
     */
    void cloudRouterList(AuthAssignServerManager.AuthMode authMode, Object[] args, ICompletionListener listener);

    /**
     * Both arrays become JSON arrays under mesh_ids and sns, with null arrays sent empty and null
     * entries dropped; it always uses the cloud account login mode.
     */
    void cloudSnListDelQ(String[] meshIds, String[] sns, ICompletionListener listener);

    /**
     * Same as cloudBindMeshRouteQ with an empty mesh ID.
     */
    void cloudBindRouteQ(String sn, ICompletionListener listener);

    /**
     * Goes through AuthDeviceServerManager, not the assignment server; a null meshId is sent as an
     * empty string.
     */
    void cloudBindMeshRouteQ(String meshId, String sn, ICompletionListener listener);

    void getSimPinInfo(UcMSystem.proto_sim_err_num request, ICompletionListener listener);

    void setSimPinInfo(UcMSystem.proto_set_sim_pin request, ICompletionListener listener);

    void getFailover(ICompletionListener listener);

    void setMainWan(UcMSystem.proto_failover_message message, ICompletionListener listener);

    void setWifiBasic(UcMWifi.proto_wifi_basic wifiBasic, ICompletionListener listener);

    void getGuestInfo(ICompletionListener listener);

    void setGuestInfo(UcMWifi.proto_guest_info guestInfo, ICompletionListener listener);

    void getWanInfo(ICompletionListener listener);

    void getWanSpeedRate(ICompletionListener listener);

    void getLteNetworkInfo(ICompletionListener listener);

    void getSimStatus(ICompletionListener listener);

    void setMobileData(UcMWan.proto_mobile_data data, ICompletionListener listener);

    void em_GetWanStatus(ICompletionListener listener);

    /**
     * Unlike most gets, this one carries the caller's message as its body.
     */
    void getBandInfo(UcMSystem.proto_band_info request, ICompletionListener listener);

    void setBandInfo(UcMSystem.proto_band_info request, ICompletionListener listener);

    void getLedStatus(ICompletionListener listener);

    void setLedStatus(UcMEnergy.energy_led led, ICompletionListener listener);

    void getEnergyMode(ICompletionListener listener);

    /**
     * The mode is copied into energy_mode's status field unchanged.
     */
    void setEnergyMode(int mode, ICompletionListener listener);

    void getBlackList(ICompletionListener listener);

    void getGlobalMacControl(ICompletionListener listener);

    /**
     * Online hosts only; MergeRequestManger calls this instead of getAllHosts when
     * Utils.IsModleCmdAlive(1001) is false.
     */
    void getOlHosts(ICompletionListener listener);

    void getAllHosts(ICompletionListener listener);

    /**
     * opt must not be null, since the protobuf setter rejects null; a null mac is sent as an empty
     * string.
     */
    void getParentControl(UcMParentControl.parent_control_get_param_opt opt, String mac, ICompletionListener listener);

    void setParentControl(UcMParentControl.parent_control_rule rule, ICompletionListener listener);

    void requestNotification(ICompletionListener listener);

    /**
     * Both ints go into the JSON body as alert and showtime, unchecked.
     */
    void setNotification(int alert, int showtime, ICompletionListener listener);

    /**
     * Put straight on the request deque rather than through a server manager's send; null strings
     * become JSON null.
     */
    void cloudVaEmailReq(String userName, String phone, int type, String region, ICompletionListener listener);

    // EasyMesh routers

    void requestPwdSta(ICompletionListener listener);

    /**
     * Each of the three strings is sent as an empty string when null.
     */
    void requestUpdatePwd(String userName, String oldPwd, String newPwd, ICompletionListener listener);

    void em_GetOperationMode(ICompletionListener listener);

    void GetHostList(ICompletionListener listener);

    /**
     * A get that sends the caller's DeviceAssistant as its body; SetDevAssistantCfg sends the same
     * type under the set command.
     */
    void GetDevAssistantCfg(Advance.DeviceAssistant assistant, ICompletionListener listener);

    void SetDevAssistantCfg(Advance.DeviceAssistant assistant, ICompletionListener listener);

    void setGlobalMacControl(UcMRubNet.globel_mac_filter filter, ICompletionListener listener);

    /**
     * The lists become separate repeated fields in the order given; neither a list nor any entry
     * may be null.
     */
    void addMultiWhiteList(java.util.List<String> macs, java.util.List<String> names, ICompletionListener listener);

    void em_GetFreeNode(ICompletionListener listener);

    void GetIptvConfig(ICompletionListener listener);
    // EasyMesh quick-setup guide
    void setWanInfo(int index, UcMWan.proto_wan_basic_detail[] wans, ICompletionListener listener);

    void GetMeshIdInfo(ICompletionListener listener);

    void GetIsSuilt(ICompletionListener listener);

    /**
     * A null time zone is sent as an empty string.
     */
    void setSysTimeZome(String timeZone, ICompletionListener listener);

    // Mesh and G0 routers

    void GetWanCfg(ICompletionListener listener);

    void GetWanConnectType(ICompletionListener listener);

    void GetWanDiag(ICompletionListener listener);

    void getRouterInfo(ICompletionListener listener);

    /**
     * The whole ROUTE_INFO message is sent as the body.
     */
    void setRouterName(G0.ROUTE_INFO info, ICompletionListener listener);

    void rebootRouter(ICompletionListener listener);

    void getApInfo(ICompletionListener listener);

    void setApInfo(G0.AP_MANAGE apManage, ICompletionListener listener);

    void deleteAp(G0.AP_LIST apList, ICompletionListener listener);

    void setPort(G0.PORT_FWD_LIST list, ICompletionListener listener);

    void getPort(ICompletionListener listener);

    // EasyMesh tools

    void getNetPortStatus(ICompletionListener listener);

    void SetIptvConfig(Advance.IptvConfig config, ICompletionListener listener);

    void em_SetOperationMode(Advance.WorkMode mode, ICompletionListener listener);

    void GetPortFwdCfg(ICompletionListener listener);

    void SetPortFwdCfg(Advance.PortFwdList list, ICompletionListener listener);

    void GetDhcpsCfg(ICompletionListener listener);

    void em_SetStaticIP(Advance.StaticIpCfg cfg, ICompletionListener listener);

    void GetIPv6Cfg(ICompletionListener listener);

    void SetIPv6Cfg(Advance.IPv6Cfg cfg, ICompletionListener listener);

    // EasyMesh routers' connected devices, family rules and nodes

    void getOlHostsNew(ICompletionListener listener);

    /**
     * mac and name go straight into the protobuf builder, so neither may be null.
     */
    void setNickname(String mac, String name, ICompletionListener listener);

    void setNotifyTb(String mac, int enable, ICompletionListener listener);

    /**
     * Like addMultiWhiteList, but built as a black list message.
     */
    void addMultiBlackList(java.util.List<String> macs, java.util.List<String> names, ICompletionListener listener);

    void em_GetFamilyCfg(ICompletionListener listener);

    /**
     * Sent as one FamilyCfg holding the time group and this single rule.
     */
    void em_SetTimeGroup(Family.familyRule rule, Family.TimeGroup timeGroup, ICompletionListener listener);

    /**
     * Sent as a FamilyCfg with only the user group set.
     */
    void em_SetUserGroup(Family.UserGroup userGroup, ICompletionListener listener);

    void em_GetNodeStatus(ICompletionListener listener);

    void em_SetLedStatus(Node.NodeLedStatus status, ICompletionListener listener);

    void em_SetNodeLocation(Node.NodeLocation location, ICompletionListener listener);

    // Mesh routers' nodes

    void GetNodeStatus(ICompletionListener listener);

    /**
     * GrantNodeDel sends the same MxpManageList type under the delete command.
     */
    void GrantNodeAdd(Node.MxpManageList list, ICompletionListener listener);

    void GrantNodeDel(Node.MxpManageList list, ICompletionListener listener);

    void QueryAddNodeResult(Node.MxpInfo info, ICompletionListener listener);

    void SetLedStatus(Node.NodeLedStatus status, ICompletionListener listener);

    void SetNodeLocation(Node.NodeLocation location, ICompletionListener listener);

    // Mesh routers' hosts

    void GetRemarkList(ICompletionListener listener);

    void GetMacfilter(ICompletionListener listener);

    void SetMacfilter(Macfilter.mf_lists lists, ICompletionListener listener);

    void GetUsrGrp(ICompletionListener listener);

    void GetFmlyGrp(ICompletionListener listener);

    void getDevLimit(ICompletionListener listener);

    void setDevLimit(Onhosts.DeviceFlowCtrlList list, ICompletionListener listener);

    /**
     * Takes Wan.WanCfg, a different message from the UcMWan details that setWanInfo sends.
     */
    void SetWanCfg(Wan.WanCfg wanCfg, ICompletionListener listener);
}
