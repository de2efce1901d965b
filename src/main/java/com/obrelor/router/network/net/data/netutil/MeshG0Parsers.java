/*
 * Second step of the reply-parsing chain that EasyMeshParsers.routerResult starts: it maps a
 * request type of the Mesh and G0 routers to the parser that reads its body. It also ends the
 * chain with a plain result for any code that neither class knows. Nothing is kept between calls.
 */
package com.obrelor.router.network.net.data.netutil;

import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0320Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1700Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1705Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1802Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1803Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1804Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2002Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2202Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2204Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2334Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2800Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2804Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal2808Parser;

/**
 * The results of the Mesh and G0 routers' own commands; any other command's reply is a plain
 * Protocal0320Parser (resp_code only).
 */
class MeshG0Parsers {
    /**
     * Called from EasyMeshParsers' default branch after the EasyMesh codes have been ruled out; an
     * exception from a parser constructor propagates to the caller.
     */
    static BaseResult routerResult(byte[] body, int requestType) throws Exception {
        switch (requestType) {
            case Constants.CMD_WAN_CFG:
                return new Protocal1802Parser(body);
            case Constants.CMD_WAN_CONNECT_TYPE:
                return new Protocal1803Parser(body);
            case Constants.CMD_WAN_DIAG:
                return new Protocal1804Parser(body);
            case Constants.CMD_G0_ROUTER_INFO:
                return new Protocal2800Parser(body);
            case Constants.CMD_G0_AP_INFO:
                return new Protocal2808Parser(body);
            case Constants.CMD_NODE_STATUS:
                return new Protocal1700Parser(body);
            case Constants.CMD_ADD_NODE_RESULT:
                return new Protocal1705Parser(body);
            case Constants.CMD_REMARK_LIST:
                return new Protocal2002Parser(body);
            case Constants.CMD_MAC_FILTER:
                return new Protocal2100Parser(body);
            case Constants.CMD_USER_GROUP:
                return new Protocal2202Parser(body);
            case Constants.CMD_FAMILY_GROUP:
                return new Protocal2204Parser(body);
            case Constants.CMD_DEV_LIMIT:
                return new Protocal2334Parser(body);
            // CMD_G0_PORT_FWD (0x2804) reads the G0 port forwarding rules. Its set counterpart,
            // CMD_G0_SET_PORT_FWD (0x2803), has no case, so its reply lands in the default.
            case Constants.CMD_G0_PORT_FWD:
                return new Protocal2804Parser(body);
            // Every code with no case in either switch ends here, for example CMD_WIFI_BASIC
            // (0x0501) or a set command like CMD_SET_LED_STATUS (0x0701). Protocal0320Parser reads
            // such a reply as the plain result the class comment describes, so a new command whose
            // reply carries data needs its own case, or callers get only that plain result.
            default:
                return new Protocal0320Parser(body);
        }
    }
}
