package com.obrelor.router.network.net.data.protocal.body;

import java.io.Serializable;

/**
 * One host connected to the router, as the host-list commands report it.
 */
public class OlHostDev implements Serializable {
    public String host_name = "";
    public String mac = "";
    public String ip = "";
    public int access_type;
    public int notify_enable;

    public String getHostDeviceName() {
        return host_name;
    }
}
