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
import com.obrelor.router.network.net.data.protocal.body.Protocal0001Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0318Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0320Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0501Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0806Parser;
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
            default:
                return new Protocal0320Parser(body);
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
