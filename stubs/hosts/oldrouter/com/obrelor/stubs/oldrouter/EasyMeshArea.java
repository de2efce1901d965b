package com.obrelor.stubs.oldrouter;

import com.google.protobuf.MessageLite;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;
import com.obrelor.router.network.net.data.protocal.localprotobuf.EmSystem;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMRubNet;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an EasyMesh router's own commands, part of OldRouterStub: the login password's
 * state and change, the operation mode, the host list, the smart device assistant, the access
 * control's switch and white list, the free nodes it sees, IPTV. It keeps what the app sets.
 */
public class EasyMeshArea {
    /** The command codes the router reports in its basic info (1503: an EasyMesh router). */
    public final List<Integer> modes = new CopyOnWriteArrayList<>();
    /** 1 on routers of the ISP that wants strong Wi-Fi passwords. */
    public volatile int pldt;
    /** The LEDs' timed close: on (1), from and to in minutes of the day. */
    public volatile int ledTimeEnable;
    public volatile int ledStartMin;
    public volatile int ledEndMin;
    /** The access control's switch (1 on). */
    public volatile int macFilterEnable;
    public final List<String> whiteList = new CopyOnWriteArrayList<>();
    /** The SNs of the nodes not yet in the mesh that the router sees. */
    public final List<String> freeNodes = new CopyOnWriteArrayList<>();
    /** IPTV: its VLAN, and whether a set-top box port is on (1). */
    public volatile int iptvVlan = 85;
    public volatile int stbEnable;
    /** The address the smart device assistant helps, "" none yet. */
    public volatile String assistantIp = "";

    private final OldRouterStub router;

    EasyMeshArea(OldRouterStub router) {
        this.router = router;
    }

    /** Commands answered before the login: the password's state, and an EasyMesh router's Wi-Fi basics (the LAN search names it by its Wi-Fi). */
    boolean open(int requestType) {
        return requestType == 0x0402 || requestType == 0x0501 && modes.contains(1503);
    }

    /** Commands of a logged-in session; null for those it does not know. */
    MessageLite handle(int requestType, byte[] body) throws IOException {
        switch (requestType) {
            case 0x0402:
                return EmSystem.PwdIsNone.newBuilder().setIsNone(router.adminPassword.isEmpty() ? 1 : 0).build();
            case 0x0403: {
                EmSystem.UpdatePwd update = EmSystem.UpdatePwd.parseFrom(body);
                if (!update.getOldPwd().equals(router.adminPassword)) {
                    return ack(1);
                }
                router.adminPassword = update.getNewPwd();
                return ack(0);
            }
            case 0x2343:
                return Advance.WorkMode.newBuilder().setMode(router.workMode).build();
            case 0x2000: {
                Onhosts.HostList.Builder list = Onhosts.HostList.newBuilder();
                for (OldRouterStub.Host host : router.hosts) {
                    list.addHosts(Onhosts.hostInfo.newBuilder().setName(host.name).setEthaddr(host.mac).setIpaddr(host.ip)
                            .setAccess(host.accessType).setOnline(host.online).setUprate(host.upRate).setDownrate(host.downRate));
                }
                return list.build();
            }
            case 0x2310:
                // 1: the assistant already helps an address
                return Advance.DeviceAssistant.newBuilder().setMac(Advance.DeviceAssistant.parseFrom(body).getMac())
                        .setIp(assistantIp).setConntype(assistantIp.isEmpty() ? 2 : 1).build();
            case 0x2311:
                assistantIp = Advance.DeviceAssistant.parseFrom(body).getIp();
                return ack(0);
            case 0x0908: {
                UcMRubNet.globel_mac_filter filter = UcMRubNet.globel_mac_filter.parseFrom(body);
                router.macMode = filter.getMacMode();
                macFilterEnable = filter.getEnable();
                return ack(0);
            }
            case 0x0910:
                for (String mac : UcMRubNet.white_list.parseFrom(body).getMacList()) {
                    if (!whiteList.contains(mac)) {
                        whiteList.add(mac);
                    }
                }
                return ack(0);
            case 0x2909: {
                Node.FreeNodeList.Builder list = Node.FreeNodeList.newBuilder();
                for (String sn : freeNodes) {
                    list.addFreeNode(Node.FreeNode.newBuilder().setSn(sn));
                }
                return list.build();
            }
            case 0x2323:
                return Advance.IptvConfig.newBuilder().setIptv(iptvVlan).setStbEnable(stbEnable).build();
            default:
                return null;
        }
    }

    private static BasicInfo.Ack ack(int code) {
        return BasicInfo.Ack.newBuilder().setRespCode(code).build();
    }
}
