// Stand-in for a Mesh router's own commands (part of the older-router stand-in OldRouterStub).
package com.obrelor.stubs.oldrouter;

import com.google.protobuf.MessageLite;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Macfilter;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a Mesh router's own commands, part of OldRouterStub: its nodes (the main node, the
 * nodes in the mesh and those plugged in and waiting to be let in), their LEDs and locations; the
 * blocked devices (MAC filter) and the hosts' rate limits (the hosts and their remarks, the names
 * the user gave them, are OldRouterStub's; the family groups are the rules of EasyMeshHostsArea's
 * families, which 0x2700 / 0x2701 read and save); the WAN ports' connection types, ISP settings and
 * static addresses. It keeps what the app sets.
 */
public class MeshArea {
    /** Node roles: the main node, a node in the mesh, one plugged in and not let in yet. */
    public static final int MAIN = 1, IN_MESH = 2, WAITING = 0;
    /** resp_code of a node that did not join. */
    public static final int NOT_JOINED = 1;
    public final List<Node.MxpInfo> nodes = new CopyOnWriteArrayList<>();
    /** The blocked devices and rate limits by MAC. */
    public final List<Macfilter.mf_rule> blocked = new CopyOnWriteArrayList<>();
    public final Map<String, Onhosts.DeviceFlowCtrl> limits = new ConcurrentHashMap<>();

    private final OldRouterStub router;

    MeshArea(OldRouterStub router) {
        this.router = router;
    }

    /** The main node (the router itself), made on first use from the router's serial and model. */
    public Node.MxpInfo mainNode() {
        if (nodes.stream().noneMatch(n -> n.getRole() == MAIN)) {
            nodes.add(0, Node.MxpInfo.newBuilder().setSerialNum(router.sn).setMode(router.model).setRole(MAIN).setStatus(1).setLed(1).build());
        }
        return node(router.sn);
    }

    /** A node plugged in near the router, waiting to be let in. */
    public void plugIn(String sn, String model) {
        mainNode();
        nodes.add(Node.MxpInfo.newBuilder().setSerialNum(sn).setMode(model).setRole(WAITING).setStatus(1).setLed(1).build());
    }

    public Node.MxpInfo node(String sn) {
        return nodes.stream().filter(n -> n.getSerialNum().equals(sn)).findFirst().orElse(null);
    }

    private void update(Node.MxpInfo node) {
        nodes.replaceAll(n -> n.getSerialNum().equals(node.getSerialNum()) ? node : n);
    }

    /** Answers a Mesh command; null for the others. */
    MessageLite handle(int requestType, byte[] body) throws IOException {
        if (requestType >= 0x1700 && requestType <= 0x1705) {
            mainNode();
        }
        switch (requestType) {
            case 0x1700:
                return Node.MeshNodeList.newBuilder().addAllNode(nodes).build();
            case 0x1701:
                for (Node.MxpInfo asked : Node.MxpManageList.parseFrom(body).getNodeList()) {
                    Node.MxpInfo node = node(asked.getSerialNum());
                    if (node != null && node.getRole() == WAITING) update(node.toBuilder().setRole(IN_MESH).build());
                }
                return ack(0);
            case 0x1702:
                for (Node.MxpInfo gone : Node.MxpManageList.parseFrom(body).getNodeList()) {
                    nodes.removeIf(n -> n.getSerialNum().equals(gone.getSerialNum()) && n.getRole() != MAIN);
                }
                return ack(0);
            case 0x1703: {
                Node.NodeLocation location = Node.NodeLocation.parseFrom(body);
                Node.MxpInfo node = node(location.getSerialNum());
                if (node == null) return ack(NOT_JOINED);
                update(node.toBuilder().setLocation(location.getLocation()).build());
                return ack(0);
            }
            case 0x1704: {
                Node.NodeLedStatus led = Node.NodeLedStatus.parseFrom(body);
                Node.MxpInfo node = node(led.getSerialNum());
                if (node == null) return ack(NOT_JOINED);
                update(node.toBuilder().setLed(led.getLev()).build());
                return ack(0);
            }
            case 0x1705: {
                Node.MxpInfo node = node(Node.MxpInfo.parseFrom(body).getSerialNum());
                return ack(node != null && node.getRole() == IN_MESH ? 0 : NOT_JOINED);
            }
            case 0x1801: {
                // the WAN ports' settings (MeshG0Area keeps the ports): their modes, ISP settings (the
                // router's own mode_enable and is_malay stay) and static addresses, which a static
                // port then has
                List<Wan.WanPortCfg> set = Wan.WanCfg.parseFrom(body).getWanList();
                for (int i = 0; i < set.size() && i < router.meshG0.wanPorts.size(); i++) {
                    MeshG0Area.WanPort port = router.meshG0.wanPorts.get(i);
                    Wan.WanPortCfg one = set.get(i);
                    port.mode = one.getMode();
                    if (one.hasCfg()) {
                        Wan.MalaysiaCfg.Builder isp = one.getCfg().toBuilder();
                        if (port.isp != null && !isp.hasModeEnable() && port.isp.hasModeEnable()) isp.setModeEnable(port.isp.getModeEnable());
                        if (port.isp != null && !isp.hasIsMalay() && port.isp.hasIsMalay()) isp.setIsMalay(port.isp.getIsMalay());
                        port.isp = isp.build();
                    }
                    if (one.hasStaticInfo()) port.staticInfo = one.getStaticInfo();
                    if (port.mode == 1 && port.staticInfo != null) {
                        port.ip = port.staticInfo.getIpaddr();
                        port.mask = port.staticInfo.getMask();
                        port.gateway = port.staticInfo.getGateway();
                        port.dns1 = port.staticInfo.getDns().getDns1();
                        port.dns2 = port.staticInfo.getDns().getDns2();
                    }
                }
                return ack(0);
            }
            case 0x2002: {
                Onhosts.DeviceMarkList.Builder list = Onhosts.DeviceMarkList.newBuilder();
                for (OldRouterStub.Host host : router.hosts) {
                    if (!host.alias.isEmpty()) list.addMarks(Onhosts.DevicMarks.newBuilder().setEthaddr(host.mac).setRemark(host.alias));
                }
                return list.build();
            }
            case 0x2100:
                return Macfilter.mf_lists.newBuilder().addAllRules(blocked).build();
            case 0x2101: {
                Macfilter.mf_lists set = Macfilter.mf_lists.parseFrom(body);
                blocked.clear();
                blocked.addAll(set.getRulesList());
                return ack(0);
            }
            case 0x2202: {
                // each host's id is its place in the router's host list
                Family.UserGroup.Builder users = Family.UserGroup.newBuilder();
                for (int i = 0; i < router.hosts.size(); i++) {
                    users.addDev(Family.DeviceInfo.newBuilder().setId(i + 1).setEthaddr(router.hosts.get(i).mac));
                }
                return users.build();
            }
            case 0x2204:
                return Family.familyGroup.newBuilder().addAllFamilyRule(router.easyMeshHosts.family.getFamilyRuleList()).build();
            case 0x2334:
                return Onhosts.DeviceFlowCtrlList.newBuilder().addAllLimitList(limits.values()).build();
            case 0x2335:
                for (Onhosts.DeviceFlowCtrl limit : Onhosts.DeviceFlowCtrlList.parseFrom(body).getLimitListList()) {
                    limits.put(limit.getEthaddr(), limit);
                }
                return ack(0);
            default:
                return null;
        }
    }

    private static BasicInfo.Ack ack(int code) {
        return BasicInfo.Ack.newBuilder().setRespCode(code).build();
    }
}
