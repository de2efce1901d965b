package com.obrelor.router.network.net.socket;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.MessageLite;
import com.obrelor.router.network.net.AuthAssignServerManager;
import com.obrelor.router.network.net.AuthDeviceServerManager;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.netutil.BaseRequestData;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMCloud;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMOlUpgrade;

import java.nio.charset.StandardCharsets;

/**
 * Builds each request and puts it on NetWorkUtils.mRequestDeque. Router commands are message
 * type 213 with a protobuf body; the servers' own messages carry JSON and are preceded by the
 * server's login when it is due.
 */
public class RequestManager implements IRequestService {
    private static RequestManager requestManager;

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
        NetWorkUtils.mRequestDeque.clear();
        requestManager = new RequestManager();
    }

    public IRequestService getRequestService() {
        return this;
    }

    private static void routerCommand(int requestType, MessageLite body, ICompletionListener listener) {
        NetWorkUtils.mRequestDeque.offer(new BaseRequestData(Constants.MSG_ROUTER_CMD, requestType,
                body == null ? null : body.toByteArray(), listener));
    }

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
        routerCommand(Constants.CMD_LOGIN, BasicInfo.LoginInfo.newBuilder()
                .setUser(userName == null ? "" : userName).setPwd(password == null ? "" : password).build(), listener);
    }

    @Override
    public void requestMeshLoginRouter(String userName, String password, ICompletionListener listener) {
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
        routerCommand(Constants.CMD_UPDATE_CLOUD_ACCOUNT,
                UcMCloud.CloudAccount.newBuilder().setAccount(account == null ? "" : account).build(), listener);
    }

    @Override
    public void getCloudEnable(ICompletionListener listener) {
        routerCommand(Constants.CMD_CLOUD_ENABLE, null, listener);
    }

    @Override
    public void setCloudEnable(int enable, ICompletionListener listener) {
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
        routerCommand(Constants.CMD_MULTI_UPGRADE, info, listener);
    }

    @Override
    public void em_MultiUpgrade(UcMOlUpgrade.fw_multi_upgrade_info_t info, ICompletionListener listener) {
        routerCommand(Constants.CMD_EM_MULTI_UPGRADE, info, listener);
    }

    @Override
    public void cloudRouterList(AuthAssignServerManager.AuthMode authMode, Object[] args, ICompletionListener listener) {
        AuthAssignServerManager.getInstance().send(authMode,
                cloudMessage(Constants.MSG_ROUTER_LIST, new JsonObject(), listener));
    }

    @Override
    public void cloudSnListDelQ(String[] meshIds, String[] sns, ICompletionListener listener) {
        JsonObject body = new JsonObject();
        body.add("mesh_ids", array(meshIds));
        body.add("sns", array(sns));
        AuthAssignServerManager.getInstance().send(AuthAssignServerManager.AuthMode.CLOUD_ACCOUNT_AUTH,
                cloudMessage(Constants.MSG_SN_LIST_DEL, body, listener));
    }

    @Override
    public void cloudBindRouteQ(String sn, ICompletionListener listener) {
        cloudBindMeshRouteQ("", sn, listener);
    }

    @Override
    public void cloudBindMeshRouteQ(String meshId, String sn, ICompletionListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("sn", sn);
        body.addProperty("mesh_id", meshId == null ? "" : meshId);
        AuthDeviceServerManager.getInstance().send(cloudMessage(Constants.MSG_BIND_ROUTER, body, listener));
    }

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
}
