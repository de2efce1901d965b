package com.obrelor.router.network.net.cloud;

import com.obrelor.router.network.net.data.protocal.BaseResult;

import java.io.Serializable;

/**
 * Where a router is reached: its address on the LAN, or the device server that relays to it.
 */
public class CmdWhereRouteAResult extends BaseResult implements Serializable {
    public String ip;
    public int port;

    public CmdWhereRouteAResult(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
