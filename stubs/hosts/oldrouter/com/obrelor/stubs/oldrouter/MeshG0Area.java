// Stand-in for a G0 router's own commands (part of the older-router stand-in OldRouterStub).
package com.obrelor.stubs.oldrouter;

import com.google.protobuf.MessageLite;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a G0 router's own commands, part of OldRouterStub: the router's details and name,
 * its reboots, its APs and the Wi-Fi networks they share, its WAN ports (their diagnosis and
 * settings) and the connection type its WAN cable shows. It keeps what the app sets.
 */
public class MeshG0Area {
    public volatile String routerName = "G0-Office";
    public volatile String lanIp = "192.168.0.1";
    public volatile String lanMac = "c8:3a:35:00:00:01";
    /** How many times the router was rebooted. */
    public volatile int reboots;
    /** The APs (each one's Wi-Fi list is the shared one) and the shared Wi-Fi networks. */
    public final List<G0.AP_INFO> aps = new CopyOnWriteArrayList<>();
    public final List<G0.WLAN_INFO> wifis = new CopyOnWriteArrayList<>();
    /** The WAN ports, WAN1 first. */
    public final List<WanPort> wanPorts = new CopyOnWriteArrayList<>(List.of(new WanPort()));
    /** What the router detects on its WAN cable for the internet guide. */
    public volatile Wan.MESH_CONN_TYPE connType = Wan.MESH_CONN_TYPE.MESH_DHCP;

    /**
     * One WAN port: its link, the mode of its settings, its addresses and rates (KB/s); a Mesh
     * router's ISP settings of it (null: it has none) and the static addresses saved for it.
     */
    public static final class WanPort {
        public volatile Wan.MESH_CONN_STA status = Wan.MESH_CONN_STA.CONNECTED;
        public volatile Wan.MESH_CONN_ERR err = Wan.MESH_CONN_ERR.NO_ERROR;
        public volatile int mode;
        public volatile String ip = "100.64.2.10";
        public volatile String mask = "255.255.255.0";
        public volatile String gateway = "100.64.2.1";
        public volatile String dns1 = "100.64.2.1";
        public volatile String dns2 = "";
        public volatile String mac = "c8:3a:35:00:00:02";
        public volatile int tx = 128;
        public volatile int rx = 1280;
        public volatile Wan.MalaysiaCfg isp;
        public volatile Wan.StaticCfg staticInfo;
    }

    private final OldRouterStub router;

    MeshG0Area(OldRouterStub router) {
        this.router = router;
        wifis.add(G0.WLAN_INFO.newBuilder().setSsid("Office").setPasswd("office-pass-1").setEnable(true).setFrequency(2).build());
    }

    /** Adds an AP sharing the router's Wi-Fi networks. */
    public G0.AP_INFO addAp(String name, String mac, String ip, boolean online) {
        G0.AP_INFO ap = G0.AP_INFO.newBuilder().setDevName(name).setMac(mac).setIp(ip).setModel("G0-AP").setSoftVar("V1.0.0.5")
                .setChannel2G(6).setPower2G(20).setPower5G(23).setOnline(online).addAllWifiList(wifis)
                .addUsrList(G0.USR_INFO.newBuilder().setDevName("Desk-PC").setMac("aa:bb:cc:00:10:01").setIp("192.168.0.120")).build();
        aps.add(ap);
        return ap;
    }

    /** Answers a G0 command; null for the others. */
    MessageLite handle(int requestType, byte[] body) throws IOException {
        switch (requestType) {
            case 0x1802: {
                Wan.WanCfg.Builder cfg = Wan.WanCfg.newBuilder();
                for (WanPort port : wanPorts) {
                    Wan.WanPortCfg.Builder one = cfg.addWanBuilder().setMode(port.mode);
                    if (port.isp != null) one.setCfg(port.isp);
                    if (port.staticInfo != null) one.setStaticInfo(port.staticInfo);
                }
                return cfg.build();
            }
            case 0x1803:
                return Wan.WanConnType.newBuilder().setConntype(connType).build();
            case 0x1804: {
                Wan.nWanDiag.Builder diag = Wan.nWanDiag.newBuilder();
                for (WanPort port : wanPorts) {
                    boolean up = port.status == Wan.MESH_CONN_STA.CONNECTED;
                    diag.addDiags(Wan.WanDiag.newBuilder().setStatus(port.status).setErr(port.err)
                            .setPort(Wan.WanPortStatus.newBuilder().setMode(port.mode).setIpaddr(up ? port.ip : "").setMask(up ? port.mask : "")
                                    .setGateway(up ? port.gateway : "").setDns1(up ? port.dns1 : "").setDns2(up ? port.dns2 : "")
                                    .setTx(up ? port.tx : 0).setRx(up ? port.rx : 0)));
                }
                return diag.build();
            }
            case 0x2800:
                return routeInfo();
            case 0x2801:
                routerName = G0.ROUTE_INFO.parseFrom(body).getDevName();
                return ack(0);
            case 0x2802:
                reboots++;
                return ack(0);
            case 0x2808:
                return G0.AP_MANAGE.newBuilder().addAllApList(aps).addAllWifiList(wifis).build();
            case 0x2809: {
                G0.AP_MANAGE set = G0.AP_MANAGE.parseFrom(body);
                wifis.clear();
                wifis.addAll(set.getWifiListList());
                List<G0.AP_INFO> updated = new ArrayList<>();
                for (G0.AP_INFO ap : aps) {
                    updated.add(ap.toBuilder().clearWifiList().addAllWifiList(wifis).build());
                }
                aps.clear();
                aps.addAll(updated);
                return ack(0);
            }
            case 0x2810:
                for (G0.AP_INFO gone : G0.AP_LIST.parseFrom(body).getApListList()) {
                    aps.removeIf(ap -> ap.getMac().equalsIgnoreCase(gone.getMac()));
                }
                return ack(0);
            default:
                return null;
        }
    }

    private G0.ROUTE_INFO routeInfo() {
        G0.ROUTE_INFO.Builder info = G0.ROUTE_INFO.newBuilder().setDevName(routerName).setModel(router.model).setLanIp(lanIp).setLanMac(lanMac)
                .setSoftVar(router.softVer);
        for (WanPort port : wanPorts) {
            info.addWan(G0.WAN_INFO.newBuilder().setWanIp(port.status == Wan.MESH_CONN_STA.CONNECTED ? port.ip : "").setWanMac(port.mac));
        }
        return info.build();
    }

    private static BasicInfo.Ack ack(int code) {
        return BasicInfo.Ack.newBuilder().setRespCode(code).build();
    }
}
