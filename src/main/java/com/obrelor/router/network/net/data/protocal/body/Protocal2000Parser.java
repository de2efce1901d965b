/*
 * Decodes a host-list reply into a final field and copies its response code into the inherited
 * resp_code. getHostLists gives back the same parsed list.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

/**
 * 0x2000: a mesh/EasyMesh router's hosts.
 */
public class Protocal2000Parser extends BaseProtoBufParser {
    private final Onhosts.HostList hostLists;

    public Protocal2000Parser(byte[] body) throws InvalidProtocolBufferException {
        hostLists = Onhosts.HostList.parseFrom(body);
        resp_code = hostLists.getRespCode();
    }

    public Onhosts.HostList getHostLists() {
        return hostLists;
    }
}
