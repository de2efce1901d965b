// Stand-in for an EasyMesh router's connected devices, families and nodes (a part of OldRouterStub).
package com.obrelor.stubs.oldrouter;

import com.google.protobuf.MessageLite;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMRubNet;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an EasyMesh router's connected devices, families and nodes, part of OldRouterStub:
 * the online hosts (newer list), their names and notify switches, adding to the black list, the
 * families with their devices and time rules, and the mesh's nodes with their LEDs and locations. It
 * keeps what the app sets.
 */
public class EasyMeshHostsArea {
    /** The families, their devices, the time rules and the families' rules. */
    public volatile Family.FamilyCfg family = Family.FamilyCfg.getDefaultInstance();
    /** The nodes of the mesh. */
    public final List<Node.MxpInfo> nodes = new CopyOnWriteArrayList<>();

    private final OldRouterStub router;

    EasyMeshHostsArea(OldRouterStub router) {
        this.router = router;
    }

    public OldRouterStub.Host host(String mac) {
        for (OldRouterStub.Host host : router.hosts) {
            if (host.mac.equalsIgnoreCase(mac)) {
                return host;
            }
        }
        return null;
    }

    public Node.MxpInfo node(String sn) {
        for (Node.MxpInfo node : nodes) {
            if (node.getSerialNum().equals(sn)) {
                return node;
            }
        }
        return null;
    }

    /** Commands of a logged-in session; null for those it does not know. */
    MessageLite handle(int requestType, byte[] body) throws IOException {
        switch (requestType) {
            case 0x1005: {
                Onhosts.proto_ol_hosts.Builder list = Onhosts.proto_ol_hosts.newBuilder();
                for (OldRouterStub.Host host : router.hosts) {
                    if (host.online) {
                        list.addHost(host.toMessage());
                    }
                }
                return list.build();
            }
            case 0x1002: {
                Onhosts.DevicMarks mark = Onhosts.DevicMarks.parseFrom(body);
                OldRouterStub.Host host = host(mark.getEthaddr());
                if (host == null) {
                    return ack(1);
                }
                host.alias = mark.getRemark();
                return ack(0);
            }
            case 0x1006: {
                Onhosts.NotifyTb notify = Onhosts.NotifyTb.parseFrom(body);
                OldRouterStub.Host host = host(notify.getMac());
                if (host == null) {
                    return ack(1);
                }
                host.notifyEnable = notify.getEnable();
                return ack(0);
            }
            case 0x0906:
                for (String mac : UcMRubNet.black_list.parseFrom(body).getMacList()) {
                    if (!router.blackList.contains(mac)) {
                        router.blackList.add(mac);
                    }
                }
                return ack(0);
            case 0x2700:
                return family;
            case 0x2701: {
                Family.FamilyCfg set = Family.FamilyCfg.parseFrom(body);
                Family.FamilyCfg.Builder cfg = family.toBuilder();
                if (set.hasTimeGroup()) cfg.setTimeGroup(set.getTimeGroup());
                if (set.hasUserGroup()) cfg.setUserGroup(set.getUserGroup());
                for (Family.familyRule rule : set.getFamilyRuleList()) {
                    cfg.clearFamilyRule();
                    for (Family.familyRule kept : family.getFamilyRuleList()) {
                        if (kept.getId() != rule.getId()) {
                            cfg.addFamilyRule(kept);
                        }
                    }
                    cfg.addFamilyRule(rule);
                }
                family = cfg.build();
                return ack(0);
            }
            case 0x2900:
                return Node.MeshNodeList.newBuilder().addAllNode(nodes).build();
            case 0x2901: {
                Node.NodeLedStatus led = Node.NodeLedStatus.parseFrom(body);
                return setNode(led.getSerialNum(), node -> node.setLed(led.getLev()));
            }
            case 0x2902: {
                Node.NodeLocation location = Node.NodeLocation.parseFrom(body);
                return setNode(location.getSerialNum(), node -> node.setLocation(location.getLocation()));
            }
            default:
                return null;
        }
    }

    private MessageLite setNode(String sn, java.util.function.Consumer<Node.MxpInfo.Builder> change) {
        Node.MxpInfo node = node(sn);
        if (node == null) {
            return ack(1);
        }
        Node.MxpInfo.Builder changed = node.toBuilder();
        change.accept(changed);
        nodes.set(nodes.indexOf(node), changed.build());
        return ack(0);
    }

    private static BasicInfo.Ack ack(int code) {
        return BasicInfo.Ack.newBuilder().setRespCode(code).build();
    }
}
