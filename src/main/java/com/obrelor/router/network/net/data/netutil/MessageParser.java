package com.obrelor.router.network.net.data.netutil;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrelor.router.network.net.cloud.CmdRouterListAResult;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.CmdFailParser;
import com.obrelor.router.network.net.cloud.CmdNotificatonResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0001Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0318Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0320Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0501Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0806Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0111Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0112Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0120Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0503Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0602Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0607Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0608Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0611Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0613Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0700Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0704Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0905Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0907Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1000Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1001Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1200Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1706Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1901Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2400Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2906Parser;
import com.obrelor.router.network.net.util.LogUtil;

import java.nio.charset.StandardCharsets;

/**
 * Turns a frame body into its result. Router commands (message type 213) carry protobuf, chosen
 * by request type; the servers' own messages carry JSON.
 */
public class MessageParser {
    private static final String TAG = "MessageParser";

    public static BaseResult parser(byte[] body, int requestType, int messageType) {
        try {
            switch (messageType) {
                case Constants.MSG_ERROR:
                    return body.length == 0 ? null : new Gson().fromJson(text(body), CmdFailParser.class);
                case Constants.MSG_ROUTER_CMD:
                    return routerResult(body, requestType);
                case Constants.MSG_ROUTER_LIST_REPLY:
                    return routerList(body);
                case Constants.MSG_GET_NOTIFICATION_REPLY:
                    return new Gson().fromJson(text(body), CmdNotificatonResult.class);
                default:
                    return new BaseResult();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "unreadable body of 0x" + Integer.toHexString(requestType) + ": " + e);
            return null;
        }
    }

    private static BaseResult routerResult(byte[] body, int requestType) throws Exception {
        switch (requestType) {
            case Constants.CMD_SYS_BASIC_INFO:
                return new Protocal0100Parser(body);
            case Constants.CMD_UPDATE_STATUS:
                return new Protocal0001Parser(body);
            case Constants.CMD_MESH_PWD_STA:
                return new Protocal2400Parser(body);
            case Constants.CMD_CLOUD_ACCOUNT:
                return new Protocal0318Parser(body);
            case Constants.CMD_CLOUD_ENABLE:
                return new Protocal0806Parser(body);
            case Constants.CMD_WIFI_BASIC:
                return new Protocal0501Parser(body);
            case Constants.CMD_WLAN_CFG:
                return new Protocal1901Parser(body);
            case Constants.CMD_MULTI_UPGRADE:
                return new Protocal1706Parser(body);
            case Constants.CMD_EM_MULTI_UPGRADE:
                return new Protocal2906Parser(body);
            case Constants.CMD_SIM_PIN_INFO:
                return new Protocal0111Parser(body);
            case Constants.CMD_SET_SIM_PIN:
                return new Protocal0112Parser(body);
            case Constants.CMD_FAILOVER:
                return new Protocal0120Parser(body);
            case Constants.CMD_GUEST_INFO:
                return new Protocal0503Parser(body);
            case Constants.CMD_WAN_INFO:
                return new Protocal0601Parser(body);
            case Constants.CMD_WAN_SPEED_RATE:
                return new Protocal0602Parser(body);
            case Constants.CMD_LTE_NETWORK_INFO:
                return new Protocal0607Parser(body);
            case Constants.CMD_SIM_STATUS:
                return new Protocal0608Parser(body);
            case Constants.CMD_WAN_STATUS:
                return new Protocal0611Parser(body);
            case Constants.CMD_BAND_INFO:
                return new Protocal0613Parser(body);
            case Constants.CMD_LED_STATUS:
                return new Protocal0700Parser(body);
            case Constants.CMD_ENERGY_MODE:
                return new Protocal0704Parser(body);
            case Constants.CMD_BLACK_LIST:
                return new Protocal0905Parser(body);
            case Constants.CMD_MAC_CONTROL:
                return new Protocal0907Parser(body);
            case Constants.CMD_OL_HOSTS:
                return new Protocal1000Parser(body);
            case Constants.CMD_ALL_HOSTS:
                return new Protocal1001Parser(body);
            case Constants.CMD_PARENT_CONTROL:
                return new Protocal1200Parser(body);
            default:
                return MeshG0Parsers.routerResult(body, requestType);
        }
    }

    private static CmdRouterListAResult routerList(byte[] body) {
        CmdRouterListAResult result = new CmdRouterListAResult();
        JsonObject json = JsonParser.parseString(text(body)).getAsJsonObject();
        JsonArray devs = json.getAsJsonArray("devs");
        for (JsonElement element : devs) {
            JsonObject dev = element.getAsJsonObject();
            result.addDev(dev.get("sn").getAsString(), dev.get("product").getAsString(),
                    CmdRouterListAResult.DevInfo.OnlineState.valueOf(dev.get("state").getAsString()),
                    dev.get("type").getAsInt(), null,
                    dev.has("ip") ? dev.get("ip").getAsString() : null,
                    dev.has("port") ? dev.get("port").getAsInt() : CmdRouterListAResult.DevInfo.INVALID_PORT,
                    dev.has("mesh") ? dev.get("mesh").getAsString() : "",
                    dev.has("bindtime") ? dev.get("bindtime").getAsLong() : 0,
                    dev.has("shared") && dev.get("shared").getAsBoolean(),
                    dev.has("mark") ? dev.get("mark").getAsString() : "");
        }
        result.sn_count = result.devs.size();
        return result;
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }
}
