/*
 * Converts each host in a proto_ol_hosts reply into an OlHostDev and keeps them in reply order in
 * allBaseInfoHosts. A reply with no hosts yields an empty list, never null.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

import java.util.ArrayList;

/**
 * 0x1001: every host the router knows, online and offline.
 */
public class Protocal1001Parser extends BaseProtoBufParser {
    public ArrayList<OlHostDev> allBaseInfoHosts = new ArrayList<>();

    public Protocal1001Parser(byte[] body) throws InvalidProtocolBufferException {
        Onhosts.proto_ol_hosts hosts = Onhosts.proto_ol_hosts.parseFrom(body);
        resp_code = hosts.getRespCode();
        for (Onhosts.proto_ol_host host : hosts.getHostList()) {
            allBaseInfoHosts.add(new OlHostDev(host));
        }
    }
}
