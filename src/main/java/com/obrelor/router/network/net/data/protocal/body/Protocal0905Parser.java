/*
 * Builds a MAC-keyed map of OlHostDev entries from a black-list reply, one entry per listed host;
 * an empty list leaves the map empty.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

import java.util.HashMap;

/**
 * 0x0905: the blocked hosts, by MAC.
 */
public class Protocal0905Parser extends BaseProtoBufParser {
    public HashMap<String, OlHostDev> blackListHash = new HashMap<>();

    public Protocal0905Parser(byte[] body) throws InvalidProtocolBufferException {
        Onhosts.proto_black_list list = Onhosts.proto_black_list.parseFrom(body);
        resp_code = list.getRespCode();
        for (Onhosts.proto_ol_host host : list.getHostList()) {
            // When two hosts share a MAC, only the later one is kept, and the map keeps no reply
            // order.
            blackListHash.put(host.getMac(), new OlHostDev(host));
        }
    }
}
