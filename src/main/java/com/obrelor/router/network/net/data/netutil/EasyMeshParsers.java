/*
 * Picks the result class for a router command's reply body by its request type. routerResult tries
 * the EasyMesh commands first and hands every other code to MeshG0Parsers.routerResult, which in
 * turn falls back to Protocal0320Parser, so one call walks a two-step chain. No state is kept
 * between calls; each call builds a fresh parser over the body it is given.
 */
package com.obrelor.router.network.net.data.netutil;

import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0320Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0402Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1600Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1605Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1005Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2000Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2700Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2900Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2310Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2323Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2909Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2343Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0118Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2300Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2306Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2329Parser;

/**
 * The results of the EasyMesh routers' own commands; any other command's reply is a plain
 * Protocal0320Parser (resp_code only).
 */
class EasyMeshParsers {
    /**
     * Each case builds its parser straight from the body, so any exception a parser constructor
     * throws passes out to the caller unchanged. The case labels are compile-time int constants
     * from Constants, and two labels with the same value would stop compilation, so a new command
     * needs a code that no other case in this switch uses.
     */
    static BaseResult routerResult(byte[] body, int requestType) throws Exception {
        switch (requestType) {
            case Constants.CMD_PWD_STA:
                return new Protocal0402Parser(body);
            case Constants.CMD_EM_OPERATION_MODE:
                return new Protocal2343Parser(body);
            case Constants.CMD_HOST_LIST:
                return new Protocal2000Parser(body);
            case Constants.CMD_DEV_ASSISTANT:
                return new Protocal2310Parser(body);
            case Constants.CMD_EM_FREE_NODE:
                return new Protocal2909Parser(body);
            case Constants.CMD_IPTV_CONFIG:
                return new Protocal2323Parser(body);
            case Constants.CMD_IS_SUIT:
                return new Protocal1600Parser(body);
            case Constants.CMD_MESH_ID_INFO:
                return new Protocal1605Parser(body);
            case Constants.CMD_NET_PORT_STATUS:
                return new Protocal0118Parser(body);
            case Constants.CMD_PORT_FWD:
                return new Protocal2300Parser(body);
            case Constants.CMD_DHCPS_CFG:
                return new Protocal2306Parser(body);
            case Constants.CMD_IPV6_CFG:
                return new Protocal2329Parser(body);
            case Constants.CMD_OL_HOSTS_NEW:
                return new Protocal1005Parser(body);
            case Constants.CMD_EM_FAMILY_CFG:
                return new Protocal2700Parser(body);
            case Constants.CMD_EM_NODE_STATUS:
                return new Protocal2900Parser(body);
            // Codes not listed here go on to MeshG0Parsers; for example CMD_WAN_CFG (0x1802)
            // misses every case above and comes back as a Protocal1802Parser. Because this switch
            // runs first, a code added to both classes would be parsed here and never reach
            // MeshG0Parsers.
            default:
                return MeshG0Parsers.routerResult(body, requestType);
        }
    }
}
