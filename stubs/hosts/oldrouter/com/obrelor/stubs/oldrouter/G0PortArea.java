// Stand-in for a G0 router's port forwarding rules (part of the older-router stand-in OldRouterStub).
package com.obrelor.stubs.oldrouter;

import com.google.protobuf.MessageLite;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a G0 router's port forwarding rules, part of OldRouterStub: the app saves the whole
 * list (0x2803), the next read (0x2804) returns it.
 */
public class G0PortArea {
    /** The rules, in the order the app saved them. */
    public final List<G0.PORT_FWD_INFO> rules = new CopyOnWriteArrayList<>();
    /** The timestamp of the last save. */
    public volatile long timestamp;

    /** Answers a port forwarding command; null for the others. */
    MessageLite handle(int requestType, byte[] body) throws IOException {
        switch (requestType) {
            case 0x2803: {
                G0.PORT_FWD_LIST list = G0.PORT_FWD_LIST.parseFrom(body);
                rules.clear();
                rules.addAll(list.getRuleList());
                timestamp = list.getTimestamp();
                return BasicInfo.Ack.newBuilder().setRespCode(0).build();
            }
            case 0x2804:
                return G0.PORT_FWD_LIST.newBuilder().addAllRule(rules).setTimestamp(timestamp).build();
            default:
                return null;
        }
    }
}
