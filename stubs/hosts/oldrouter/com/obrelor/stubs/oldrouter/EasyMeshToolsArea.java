// Stand-in for an EasyMesh router's advanced settings (part of OldRouterStub).
package com.obrelor.stubs.oldrouter;

import com.google.protobuf.MessageLite;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMPort;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an EasyMesh router's advanced settings, part of OldRouterStub: its Ethernet ports,
 * the IPTV settings' change, the operation mode's change, port forwarding, the DHCP server's static
 * IPs and IPv6. It keeps what the app sets.
 */
public class EasyMeshToolsArea {
    /** The router's LAN address (its DHCP server's). */
    public volatile String lanIp = "192.168.0.1";
    public final List<Advance.PortFwdCfg> portRules = new CopyOnWriteArrayList<>();
    /** Static IPs by MAC (upper case). */
    public final Map<String, Advance.StaticIpCfg> staticIps = new ConcurrentHashMap<>();
    public volatile Advance.IPv6Cfg ipv6 = Advance.IPv6Cfg.newBuilder().setMode(Advance.MESH_IPV6_TYPE.MESH_IPV6_DHCP)
            .setIpv6Dhcp(Advance.Ipv6DhcpCfg.getDefaultInstance()).setDispType(3).build();

    private final OldRouterStub router;

    EasyMeshToolsArea(OldRouterStub router) {
        this.router = router;
    }

    /** Commands of a logged-in session; null for those it does not know. */
    MessageLite handle(int requestType, byte[] body) throws IOException {
        switch (requestType) {
            case 0x0118:
                // WAN, then the set-top box's port while it is on (IPTV) or a LAN port, then a LAN port
                return UcMPort.sys_port_info_s.newBuilder()
                        .addPort(UcMPort.sys_port_info.newBuilder().setType(1).setStatus(router.wanSta == 3 ? 1 : 0))
                        .addPort(UcMPort.sys_port_info.newBuilder().setType(router.easyMesh.stbEnable == 1 ? 2 : 3))
                        .addPort(UcMPort.sys_port_info.newBuilder().setType(3).setStatus(1)).build();
            case 0x2324: {
                Advance.IptvConfig iptv = Advance.IptvConfig.parseFrom(body);
                router.easyMesh.iptvVlan = iptv.getIptv();
                router.easyMesh.stbEnable = iptv.getStbEnable();
                return ack();
            }
            case 0x2344:
                router.workMode = Advance.WorkMode.parseFrom(body).getMode();
                return ack();
            case 0x2300:
                return Advance.PortFwdList.newBuilder().addAllRule(portRules).build();
            case 0x2301: {
                List<Advance.PortFwdCfg> rules = Advance.PortFwdList.parseFrom(body).getRuleList();
                portRules.clear();
                portRules.addAll(rules);
                return ack();
            }
            case 0x2306:
                return Advance.DhcpCfg.newBuilder().setLanip(lanIp).addAllStaticIp(staticIps.values()).build();
            case 0x2307: {
                Advance.StaticIpCfg cfg = Advance.StaticIpCfg.parseFrom(body);
                // an empty IP deletes the MAC's rule
                if (cfg.getIp().isEmpty()) {
                    staticIps.remove(cfg.getMac().toUpperCase());
                } else {
                    staticIps.put(cfg.getMac().toUpperCase(), cfg);
                }
                return ack();
            }
            case 0x2329:
                return ipv6;
            case 0x2330:
                ipv6 = Advance.IPv6Cfg.parseFrom(body);
                return ack();
            default:
                return null;
        }
    }

    private static BasicInfo.Ack ack() {
        return BasicInfo.Ack.newBuilder().setRespCode(0).build();
    }
}
