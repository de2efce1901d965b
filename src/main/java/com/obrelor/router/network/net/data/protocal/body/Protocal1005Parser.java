/*
 * Decodes the same proto_ol_hosts message type as the 0x1000 and 0x1001 parsers and fills
 * olHostDevArray the same way, one OlHostDev per host in reply order. An empty host list leaves it
 * empty.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

import java.util.ArrayList;

/**
 * 0x1005: the hosts online now, from routers with the newer host list (command 1005).
 */
public class Protocal1005Parser extends BaseProtoBufParser {
    public ArrayList<OlHostDev> olHostDevArray = new ArrayList<>();

    public Protocal1005Parser(byte[] body) throws InvalidProtocolBufferException {
        Onhosts.proto_ol_hosts hosts = Onhosts.proto_ol_hosts.parseFrom(body);
        resp_code = hosts.getRespCode();
        for (Onhosts.proto_ol_host host : hosts.getHostList()) {
            olHostDevArray.add(new OlHostDev(host));
        }
    }
}
