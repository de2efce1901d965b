/*
 * Implements each IRequestService call by building its payload and handing it on. Router commands
 * go through routerCommand, which serialises the protobuf body, or sends none, under a command
 * number to AuthDeviceServerManager.sendCommand. Server calls build a Gson JsonObject and encode
 * it with cloudMessage. They then pass it to AuthAssignServerManager.send with a login mode, or to
 * AuthDeviceServerManager.send. cloudVaEmailReq is the exception and offers its message to
 * NetWorkUtils.mRequestDeque directly. The class holds no instance fields, so the singleton and
 * any instance kept from before resetRequestManager behave alike.
 */
package com.obrelor.router.network.net.socket;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.MessageLite;
import com.obrelor.router.network.net.AuthAssignServerManager;
import com.obrelor.router.network.net.AuthDeviceServerManager;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMRubNet;
import com.obrelor.router.network.net.data.netutil.BaseRequestData;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;
import com.obrelor.router.network.net.data.protocal.localprotobuf.EmGuide;
import com.obrelor.router.network.net.data.protocal.localprotobuf.EmSystem;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Macfilter;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMCloud;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMEnergy;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMOlUpgrade;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMParentControl;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;

import java.nio.charset.StandardCharsets;

/**
 * Builds each request and puts it on NetWorkUtils.mRequestDeque. Router commands are message
 * type 213 with a protobuf body; the servers' own messages carry JSON and are preceded by the
 * server's login when it is due.
 */
public class RequestManager implements IRequestService {
    /**
     * The shared instance, created on first request and replaced by resetRequestManager.
     */
    private static RequestManager requestManager;

    /**
     * Synchronized on the class, like resetRequestManager, so two threads cannot both create an
     * instance.
     */
    public static synchronized RequestManager getRequestManager() {
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        return requestManager;
    }

    /**
     * Drops the requests still waiting from before, so a restarted service begins afresh.
     */
    public static synchronized void resetRequestManager() {
        // Emptied while the class lock is held, so getRequestManager cannot hand out the new
        // instance until the waiting requests are gone; their listeners are not called here.
        NetWorkUtils.mRequestDeque.clear();
        // References to the old instance keep working, since it has no state of its own.
        requestManager = new RequestManager();
    }

    /**
     * Returns this same object typed as the interface.
     */
    public IRequestService getRequestService() {
        return this;
    }

    /**
     * Every router command passes through here: message type MSG_ROUTER_CMD, the command number as
     * request type, and either no payload for a null body or the protobuf bytes taken now with
     * toByteArray.
     */
    private static void routerCommand(int requestType, MessageLite body, ICompletionListener listener) {
        AuthDeviceServerManager.getInstance().sendCommand(new BaseRequestData(Constants.MSG_ROUTER_CMD, requestType,
                body == null ? null : body.toByteArray(), listener));
    }

    /**
     * Server messages use request type 0 and the JSON text in UTF-8; body must not be null, as
     * toString is called on it. Example: an empty JsonObject gives the two bytes of {}.
     */
    public static BaseRequestData cloudMessage(int messageType, JsonObject body, ICompletionListener listener) {
        return new BaseRequestData(messageType, 0, body.toString().getBytes(StandardCharsets.UTF_8), listener);
    }

    @Override
    public void getSysBaisicInfo(ICompletionListener listener) {
        routerCommand(Constants.CMD_SYS_BASIC_INFO, null, listener);
    }

    @Override
    public void getUpdateStatus(ICompletionListener listener) {
        routerCommand(Constants.CMD_UPDATE_STATUS, null, listener);
    }

    @Override
    public void requestLoginRouter(String userName, String password, ICompletionListener listener) {
        // Each null string becomes an empty one because a protobuf builder's setter throws
        // NullPointerException on null.
        routerCommand(Constants.CMD_LOGIN, BasicInfo.LoginInfo.newBuilder()
                .setUser(userName == null ? "" : userName).setPwd(password == null ? "" : password).build(), listener);
    }

    @Override
    public void requestMeshLoginRouter(String userName, String password, ICompletionListener listener) {
        // Same LoginInfo body as requestLoginRouter; only the command number differs.
        routerCommand(Constants.CMD_MESH_LOGIN, BasicInfo.LoginInfo.newBuilder()
                .setUser(userName == null ? "" : userName).setPwd(password == null ? "" : password).build(), listener);
    }

    @Override
    public void requestMeshPwdSta(ICompletionListener listener) {
        routerCommand(Constants.CMD_MESH_PWD_STA, null, listener);
    }

    @Override
    public void requestCloudAccount(ICompletionListener listener) {
        routerCommand(Constants.CMD_CLOUD_ACCOUNT, null, listener);
    }

    @Override
    public void requestUpdateCloudAccount(String account, ICompletionListener listener) {
        // Sent to the router as a command, not to a server; a null account is sent empty.
        routerCommand(Constants.CMD_UPDATE_CLOUD_ACCOUNT,
                UcMCloud.CloudAccount.newBuilder().setAccount(account == null ? "" : account).build(), listener);
    }

    @Override
    public void getCloudEnable(ICompletionListener listener) {
        routerCommand(Constants.CMD_CLOUD_ENABLE, null, listener);
    }

    @Override
    public void setCloudEnable(int enable, ICompletionListener listener) {
        // The int is copied into CloudEnable with no range check.
        routerCommand(Constants.CMD_SET_CLOUD_ENABLE, UcMCloud.CloudEnable.newBuilder().setCloudEnable(enable).build(), listener);
    }

    @Override
    public void getWifiBasic(ICompletionListener listener) {
        routerCommand(Constants.CMD_WIFI_BASIC, null, listener);
    }

    @Override
    public void GetWlanCfg(ICompletionListener listener) {
        routerCommand(Constants.CMD_WLAN_CFG, null, listener);
    }

    @Override
    public void MultiUpgrade(UcMOlUpgrade.fw_multi_upgrade_info_t info, ICompletionListener listener) {
        // The caller's upgrade info is the body as is.
        routerCommand(Constants.CMD_MULTI_UPGRADE, info, listener);
    }

    @Override
    public void em_MultiUpgrade(UcMOlUpgrade.fw_multi_upgrade_info_t info, ICompletionListener listener) {
        // Same message type as MultiUpgrade, under the other upgrade command.
        routerCommand(Constants.CMD_EM_MULTI_UPGRADE, info, listener);
    }

    @Override
    public void cloudRouterList(AuthAssignServerManager.AuthMode authMode, Object[] args, ICompletionListener listener) {
        // An empty JSON object is the whole body; authMode is passed to
        // AuthAssignServerManager.send unchanged.
        AuthAssignServerManager.getInstance().send(authMode,
                cloudMessage(Constants.MSG_ROUTER_LIST, new JsonObject(), listener));
    }

    @Override
    public void cloudSnListDelQ(String[] meshIds, String[] sns, ICompletionListener listener) {
        JsonObject body = new JsonObject();
        // Both arrays pass through array(), so a null array is sent as [] and null entries are
        // left out; for example, meshIds {"m1", null} becomes ["m1"].
        body.add("mesh_ids", array(meshIds));
        body.add("sns", array(sns));
        // This request always uses the cloud account login mode.
        AuthAssignServerManager.getInstance().send(AuthAssignServerManager.AuthMode.CLOUD_ACCOUNT_AUTH,
                cloudMessage(Constants.MSG_SN_LIST_DEL, body, listener));
    }

    @Override
    public void cloudBindRouteQ(String sn, ICompletionListener listener) {
        // A bind without a mesh ID is the mesh bind with mesh_id set to an empty string.
        cloudBindMeshRouteQ("", sn, listener);
    }

    @Override
    public void cloudBindMeshRouteQ(String meshId, String sn, ICompletionListener listener) {
        JsonObject body = new JsonObject();
        // Gson's addProperty writes a null sn as JSON null, whereas a null meshId is replaced just
        // below by an empty string.
        body.addProperty("sn", sn);
        body.addProperty("mesh_id", meshId == null ? "" : meshId);
        // Goes to the device server manager, unlike cloudRouterList, cloudSnListDelQ and the
        // notification calls, which use AuthAssignServerManager.
        AuthDeviceServerManager.getInstance().send(cloudMessage(Constants.MSG_BIND_ROUTER, body, listener));
    }

    @Override
    public void getSimPinInfo(UcMSystem.proto_sim_err_num request, ICompletionListener listener) {
        // This get carries the caller's request message as its body.
        routerCommand(Constants.CMD_SIM_PIN_INFO, request, listener);
    }

    @Override
    public void setSimPinInfo(UcMSystem.proto_set_sim_pin request, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_SIM_PIN, request, listener);
    }

    @Override
    public void getFailover(ICompletionListener listener) {
        routerCommand(Constants.CMD_FAILOVER, null, listener);
    }

    @Override
    public void setMainWan(UcMSystem.proto_failover_message message, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_MAIN_WAN, message, listener);
    }

    @Override
    public void setWifiBasic(UcMWifi.proto_wifi_basic wifiBasic, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_WIFI_BASIC, wifiBasic, listener);
    }

    @Override
    public void getGuestInfo(ICompletionListener listener) {
        routerCommand(Constants.CMD_GUEST_INFO, null, listener);
    }

    @Override
    public void setGuestInfo(UcMWifi.proto_guest_info guestInfo, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_GUEST_INFO, guestInfo, listener);
    }

    @Override
    public void getWanInfo(ICompletionListener listener) {
        routerCommand(Constants.CMD_WAN_INFO, null, listener);
    }

    @Override
    public void getWanSpeedRate(ICompletionListener listener) {
        routerCommand(Constants.CMD_WAN_SPEED_RATE, null, listener);
    }

    @Override
    public void getLteNetworkInfo(ICompletionListener listener) {
        routerCommand(Constants.CMD_LTE_NETWORK_INFO, null, listener);
    }

    @Override
    public void getSimStatus(ICompletionListener listener) {
        routerCommand(Constants.CMD_SIM_STATUS, null, listener);
    }

    @Override
    public void setMobileData(UcMWan.proto_mobile_data data, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_MOBILE_DATA, data, listener);
    }

    @Override
    public void em_GetWanStatus(ICompletionListener listener) {
        routerCommand(Constants.CMD_WAN_STATUS, null, listener);
    }

    @Override
    public void getBandInfo(UcMSystem.proto_band_info request, ICompletionListener listener) {
        // Carries the caller's band info message as its body.
        routerCommand(Constants.CMD_BAND_INFO, request, listener);
    }

    @Override
    public void setBandInfo(UcMSystem.proto_band_info request, ICompletionListener listener) {
        routerCommand(Constants.CMD_BAND_INFO, request, listener);
    }

    @Override
    public void getLedStatus(ICompletionListener listener) {
        routerCommand(Constants.CMD_LED_STATUS, null, listener);
    }

    @Override
    public void setLedStatus(UcMEnergy.energy_led led, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_LED_STATUS, led, listener);
    }

    @Override
    public void getEnergyMode(ICompletionListener listener) {
        routerCommand(Constants.CMD_ENERGY_MODE, null, listener);
    }

    @Override
    public void setEnergyMode(int mode, ICompletionListener listener) {
        // The mode goes into energy_mode's status field unchanged.
        routerCommand(Constants.CMD_SET_ENERGY_MODE, UcMEnergy.energy_mode.newBuilder().setStatus(mode).build(), listener);
    }

    @Override
    public void getBlackList(ICompletionListener listener) {
        routerCommand(Constants.CMD_BLACK_LIST, null, listener);
    }

    @Override
    public void getGlobalMacControl(ICompletionListener listener) {
        routerCommand(Constants.CMD_MAC_CONTROL, null, listener);
    }

    @Override
    public void getOlHosts(ICompletionListener listener) {
        // MergeRequestManger.getOnlineHost picks this or getAllHosts by
        // Utils.IsModleCmdAlive(1001).
        routerCommand(Constants.CMD_OL_HOSTS, null, listener);
    }

    @Override
    public void getAllHosts(ICompletionListener listener) {
        routerCommand(Constants.CMD_ALL_HOSTS, null, listener);
    }

    @Override
    public void getParentControl(UcMParentControl.parent_control_get_param_opt opt, String mac, ICompletionListener listener) {
        // opt must be non-null, since the protobuf setter throws on null; a null mac becomes an
        // empty string.
        routerCommand(Constants.CMD_PARENT_CONTROL, UcMParentControl.parent_control_get_param.newBuilder()
                .setOpt(opt).setMac(mac == null ? "" : mac).build(), listener);
    }

    @Override
    public void setParentControl(UcMParentControl.parent_control_rule rule, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_PARENT_CONTROL, rule, listener);
    }

    @Override
    public void requestNotification(ICompletionListener listener) {
        // Sent with an empty JSON object under the cloud account login mode.
        AuthAssignServerManager.getInstance().send(AuthAssignServerManager.AuthMode.CLOUD_ACCOUNT_AUTH,
                cloudMessage(Constants.MSG_GET_NOTIFICATION, new JsonObject(), listener));
    }

    @Override
    public void setNotification(int alert, int showtime, ICompletionListener listener) {
        JsonObject body = new JsonObject();
        // Both values are written as JSON numbers: alert 1 and showtime 30 give
        // {"alert":1,"showtime":30}.
        body.addProperty("alert", alert);
        body.addProperty("showtime", showtime);
        AuthAssignServerManager.getInstance().send(AuthAssignServerManager.AuthMode.CLOUD_ACCOUNT_AUTH,
                cloudMessage(Constants.MSG_SET_NOTIFICATION, body, listener));
    }

    @Override
    public void cloudVaEmailReq(String userName, String phone, int type, String region, ICompletionListener listener) {
        JsonObject body = new JsonObject();
        // Null strings here become JSON null rather than being replaced.
        body.addProperty("username", userName);
        body.addProperty("phone", phone);
        body.addProperty("type", type);
        body.addProperty("region", region);
        // Offered straight to the shared deque, bypassing both server managers' send methods.
        NetWorkUtils.mRequestDeque.offer(cloudMessage(Constants.MSG_VA_EMAIL, body, listener));
    }

    @Override
    public void GetWanCfg(ICompletionListener listener) {
        routerCommand(Constants.CMD_WAN_CFG, null, listener);
    }

    @Override
    public void GetWanConnectType(ICompletionListener listener) {
        routerCommand(Constants.CMD_WAN_CONNECT_TYPE, null, listener);
    }

    @Override
    public void GetWanDiag(ICompletionListener listener) {
        routerCommand(Constants.CMD_WAN_DIAG, null, listener);
    }

    @Override
    public void getRouterInfo(ICompletionListener listener) {
        routerCommand(Constants.CMD_G0_ROUTER_INFO, null, listener);
    }

    @Override
    public void setRouterName(G0.ROUTE_INFO info, ICompletionListener listener) {
        // The whole ROUTE_INFO is sent as given, including its fields other than the name.
        routerCommand(Constants.CMD_G0_SET_ROUTER_NAME, info, listener);
    }

    @Override
    public void rebootRouter(ICompletionListener listener) {
        routerCommand(Constants.CMD_G0_REBOOT, null, listener);
    }

    @Override
    public void getApInfo(ICompletionListener listener) {
        routerCommand(Constants.CMD_G0_AP_INFO, null, listener);
    }

    @Override
    public void setApInfo(G0.AP_MANAGE apManage, ICompletionListener listener) {
        routerCommand(Constants.CMD_G0_SET_AP_INFO, apManage, listener);
    }

    @Override
    public void deleteAp(G0.AP_LIST apList, ICompletionListener listener) {
        routerCommand(Constants.CMD_G0_DELETE_AP, apList, listener);
    }

    @Override
    public void setPort(G0.PORT_FWD_LIST list, ICompletionListener listener) {
        routerCommand(Constants.CMD_G0_SET_PORT_FWD, list, listener);
    }

    @Override
    public void getPort(ICompletionListener listener) {
        // getPort and setPort use the G0 command numbers, separate from GetPortFwdCfg and
        // SetPortFwdCfg further down.
        routerCommand(Constants.CMD_G0_PORT_FWD, null, listener);
    }

    /**
     * Copies values into a Gson array, skipping null entries; a null array gives an empty array,
     * not an exception. Example: {"a", null, "b"} becomes ["a","b"], so later entries shift down
     * one position.
     */
    private static JsonArray array(String[] values) {
        JsonArray array = new JsonArray();
        if (values != null) {
            for (String value : values) {
                if (value != null) {
                    array.add(value);
                }
            }
        }
        return array;
    }

    // EasyMesh routers

    @Override
    public void requestPwdSta(ICompletionListener listener) {
        routerCommand(Constants.CMD_PWD_STA, null, listener);
    }

    @Override
    public void requestUpdatePwd(String userName, String oldPwd, String newPwd, ICompletionListener listener) {
        // Each of the three strings is replaced by an empty one when null, so the builder never
        // sees null.
        routerCommand(Constants.CMD_UPDATE_PWD, EmSystem.UpdatePwd.newBuilder().setUser(userName == null ? "" : userName)
                .setOldPwd(oldPwd == null ? "" : oldPwd).setNewPwd(newPwd == null ? "" : newPwd).build(), listener);
    }

    @Override
    public void em_GetOperationMode(ICompletionListener listener) {
        routerCommand(Constants.CMD_EM_OPERATION_MODE, null, listener);
    }

    @Override
    public void GetHostList(ICompletionListener listener) {
        routerCommand(Constants.CMD_HOST_LIST, null, listener);
    }

    @Override
    public void GetDevAssistantCfg(Advance.DeviceAssistant assistant, ICompletionListener listener) {
        // A get that still sends the caller's DeviceAssistant as its body.
        routerCommand(Constants.CMD_DEV_ASSISTANT, assistant, listener);
    }

    @Override
    public void SetDevAssistantCfg(Advance.DeviceAssistant assistant, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_DEV_ASSISTANT, assistant, listener);
    }

    @Override
    public void setGlobalMacControl(UcMRubNet.globel_mac_filter filter, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_MAC_CONTROL, filter, listener);
    }

    @Override
    public void addMultiWhiteList(java.util.List<String> macs, java.util.List<String> names, ICompletionListener listener) {
        // The lists become separate repeated fields in the order given; addAll throws
        // NullPointerException for a null list or a null element, and the sizes are not compared
        // here.
        routerCommand(Constants.CMD_ADD_WHITE_LIST, UcMRubNet.white_list.newBuilder().addAllMac(macs).addAllName(names).build(), listener);
    }

    @Override
    public void em_GetFreeNode(ICompletionListener listener) {
        routerCommand(Constants.CMD_EM_FREE_NODE, null, listener);
    }

    @Override
    public void GetIptvConfig(ICompletionListener listener) {
        routerCommand(Constants.CMD_IPTV_CONFIG, null, listener);
    }

    /**
     * The WAN ports' settings from port index on (0: the first); the router takes them in order.
     */
    @Override
    public void setWanInfo(int index, UcMWan.proto_wan_basic_detail[] wans, ICompletionListener listener) {
        // index becomes wan_cur_id and the array is added in order; for example, index 1 with two
        // details sends wan_cur_id 1 and two wan entries. A null array makes Arrays.asList throw.
        routerCommand(Constants.CMD_SET_WAN_INFO, UcMWan.proto_wan_basic_info.newBuilder().setWanCurId(index)
                .addAllWan(java.util.Arrays.asList(wans)).build(), listener);
    }

    @Override
    public void GetMeshIdInfo(ICompletionListener listener) {
        routerCommand(Constants.CMD_MESH_ID_INFO, null, listener);
    }

    @Override
    public void GetIsSuilt(ICompletionListener listener) {
        routerCommand(Constants.CMD_IS_SUIT, null, listener);
    }

    @Override
    public void setSysTimeZome(String timeZone, ICompletionListener listener) {
        // A null time zone is sent as an empty string.
        routerCommand(Constants.CMD_SET_SYS_TIME_ZONE, EmGuide.SysTimeZone.newBuilder()
                .setTimeZone(timeZone == null ? "" : timeZone).build(), listener);
    }

    @Override
    public void getNetPortStatus(ICompletionListener listener) {
        routerCommand(Constants.CMD_NET_PORT_STATUS, null, listener);
    }

    @Override
    public void SetIptvConfig(Advance.IptvConfig config, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_IPTV_CONFIG, config, listener);
    }

    @Override
    public void em_SetOperationMode(Advance.WorkMode mode, ICompletionListener listener) {
        routerCommand(Constants.CMD_EM_SET_OPERATION_MODE, mode, listener);
    }

    @Override
    public void GetPortFwdCfg(ICompletionListener listener) {
        // The port forwarding command for these routers, distinct from getPort's G0 command.
        routerCommand(Constants.CMD_PORT_FWD, null, listener);
    }

    @Override
    public void SetPortFwdCfg(Advance.PortFwdList list, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_PORT_FWD, list, listener);
    }

    @Override
    public void GetDhcpsCfg(ICompletionListener listener) {
        routerCommand(Constants.CMD_DHCPS_CFG, null, listener);
    }

    @Override
    public void em_SetStaticIP(Advance.StaticIpCfg cfg, ICompletionListener listener) {
        routerCommand(Constants.CMD_EM_SET_STATIC_IP, cfg, listener);
    }

    @Override
    public void GetIPv6Cfg(ICompletionListener listener) {
        routerCommand(Constants.CMD_IPV6_CFG, null, listener);
    }

    @Override
    public void SetIPv6Cfg(Advance.IPv6Cfg cfg, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_IPV6_CFG, cfg, listener);
    }

    @Override
    public void getOlHostsNew(ICompletionListener listener) {
        // A separate command number from getOlHosts, with no body.
        routerCommand(Constants.CMD_OL_HOSTS_NEW, null, listener);
    }

    @Override
    public void setNickname(String mac, String name, ICompletionListener listener) {
        // Neither mac nor name is null-checked, so either one being null throws from the builder
        // before routerCommand runs.
        routerCommand(Constants.CMD_SET_NICKNAME, Onhosts.DevicMarks.newBuilder().setEthaddr(mac).setRemark(name).build(), listener);
    }

    @Override
    public void setNotifyTb(String mac, int enable, ICompletionListener listener) {
        // As with setNickname, a null mac throws before sending; enable is passed as given.
        routerCommand(Constants.CMD_SET_NOTIFY_TB, Onhosts.NotifyTb.newBuilder().setMac(mac).setEnable(enable).build(), listener);
    }

    @Override
    public void addMultiBlackList(java.util.List<String> macs, java.util.List<String> names, ICompletionListener listener) {
        // Same shape as addMultiWhiteList, built as a black_list message.
        routerCommand(Constants.CMD_ADD_BLACK_LIST, UcMRubNet.black_list.newBuilder().addAllMac(macs).addAllName(names).build(), listener);
    }

    @Override
    public void em_GetFamilyCfg(ICompletionListener listener) {
        routerCommand(Constants.CMD_EM_FAMILY_CFG, null, listener);
    }

    @Override
    public void em_SetTimeGroup(Family.familyRule rule, Family.TimeGroup timeGroup, ICompletionListener listener) {
        // One FamilyCfg carries the time group and this single rule, added with addFamilyRule; no
        // other rules are in the request.
        routerCommand(Constants.CMD_EM_SET_TIME_GROUP, Family.FamilyCfg.newBuilder().setTimeGroup(timeGroup).addFamilyRule(rule).build(), listener);
    }

    @Override
    public void em_SetUserGroup(Family.UserGroup userGroup, ICompletionListener listener) {
        // Only the user group is set in the FamilyCfg; its time group and rules stay unset.
        routerCommand(Constants.CMD_EM_SET_TIME_GROUP, Family.FamilyCfg.newBuilder().setUserGroup(userGroup).build(), listener);
    }

    @Override
    public void em_GetNodeStatus(ICompletionListener listener) {
        routerCommand(Constants.CMD_EM_NODE_STATUS, null, listener);
    }

    @Override
    public void em_SetLedStatus(Node.NodeLedStatus status, ICompletionListener listener) {
        routerCommand(Constants.CMD_EM_SET_NODE_LED, status, listener);
    }

    @Override
    public void em_SetNodeLocation(Node.NodeLocation location, ICompletionListener listener) {
        routerCommand(Constants.CMD_EM_SET_NODE_LOCATION, location, listener);
    }

    // Mesh routers' nodes

    @Override
    public void GetNodeStatus(ICompletionListener listener) {
        // A separate command number from em_GetNodeStatus, with no body.
        routerCommand(Constants.CMD_NODE_STATUS, null, listener);
    }

    @Override
    public void GrantNodeAdd(Node.MxpManageList list, ICompletionListener listener) {
        // The caller's MxpManageList is the body; GrantNodeDel sends the same type under the
        // delete command.
        routerCommand(Constants.CMD_GRANT_NODE_ADD, list, listener);
    }

    @Override
    public void GrantNodeDel(Node.MxpManageList list, ICompletionListener listener) {
        routerCommand(Constants.CMD_GRANT_NODE_DEL, list, listener);
    }

    @Override
    public void QueryAddNodeResult(Node.MxpInfo info, ICompletionListener listener) {
        // The caller's MxpInfo is sent as the query's body.
        routerCommand(Constants.CMD_ADD_NODE_RESULT, info, listener);
    }

    @Override
    public void SetLedStatus(Node.NodeLedStatus status, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_NODE_LED, status, listener);
    }

    @Override
    public void SetNodeLocation(Node.NodeLocation location, ICompletionListener listener) {
        routerCommand(Constants.CMD_SET_NODE_LOCATION, location, listener);
    }

    // Mesh routers' hosts

    @Override
    public void GetRemarkList(ICompletionListener listener) {
        routerCommand(Constants.CMD_REMARK_LIST, null, listener);
    }

    @Override
    public void GetMacfilter(ICompletionListener listener) {
        routerCommand(Constants.CMD_MAC_FILTER, null, listener);
    }

    @Override
    public void SetMacfilter(Macfilter.mf_lists lists, ICompletionListener listener) {
        // The mf_lists message goes out whole, as the caller built it.
        routerCommand(Constants.CMD_SET_MAC_FILTER, lists, listener);
    }

    @Override
    public void GetUsrGrp(ICompletionListener listener) {
        routerCommand(Constants.CMD_USER_GROUP, null, listener);
    }

    @Override
    public void GetFmlyGrp(ICompletionListener listener) {
        routerCommand(Constants.CMD_FAMILY_GROUP, null, listener);
    }

    @Override
    public void getDevLimit(ICompletionListener listener) {
        routerCommand(Constants.CMD_DEV_LIMIT, null, listener);
    }

    @Override
    public void setDevLimit(Onhosts.DeviceFlowCtrlList list, ICompletionListener listener) {
        // The caller's flow control list is sent whole as the body.
        routerCommand(Constants.CMD_SET_DEV_LIMIT, list, listener);
    }

    @Override
    public void SetWanCfg(Wan.WanCfg wanCfg, ICompletionListener listener) {
        // Sends Wan.WanCfg, a different message from the UcMWan details that setWanInfo sends.
        routerCommand(Constants.CMD_SET_WAN_CFG, wanCfg, listener);
    }
}
