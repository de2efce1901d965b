package com.obrelor.router.network.net.data.protocal.body;

import com.obrelor.router.network.net.data.protocal.BaseResult;

/**
 * Body of a device-server error that names where the router is now reachable (JSON).
 */
public class CmdFailParser extends BaseResult {
    private String ip;
    private int port;
    private String mesh;
    private String sn;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getMesh() {
        return mesh;
    }

    public String getSn() {
        return sn;
    }

    @Override
    public String toString() {
        return "CmdFailParser{ip=" + ip + ", port=" + port + ", mesh=" + mesh + ", sn=" + sn + "}";
    }
}
