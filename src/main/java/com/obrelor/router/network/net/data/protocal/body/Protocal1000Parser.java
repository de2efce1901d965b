/*
 * Wraps each host of an online-hosts reply in an OlHostDev and appends them in the order the reply
 * lists them. An empty host list leaves olHostDevArray empty but non-null.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

import java.util.ArrayList;

/**
 * 0x1000: the hosts online now.
 */
public class Protocal1000Parser extends BaseProtoBufParser {
    public ArrayList<OlHostDev> olHostDevArray = new ArrayList<>();

    public Protocal1000Parser(byte[] body) throws InvalidProtocolBufferException {
        Onhosts.proto_ol_hosts hosts = Onhosts.proto_ol_hosts.parseFrom(body);
        resp_code = hosts.getRespCode();
        for (Onhosts.proto_ol_host host : hosts.getHostList()) {
            olHostDevArray.add(new OlHostDev(host));
        }
    }
}
