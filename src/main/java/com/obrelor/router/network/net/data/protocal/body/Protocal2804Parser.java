/*
 * Decodes a 0x2804 body into a G0 port forwarding list, kept in a public field.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

/**
 * 0x2804: the G0 router's port forwarding rules.
 */
public class Protocal2804Parser extends BaseProtoBufParser {
    public G0.PORT_FWD_LIST port_fwd_list;

    public Protocal2804Parser(byte[] body) throws InvalidProtocolBufferException {
        // Malformed bytes throw InvalidProtocolBufferException, so no parser object is built.
        port_fwd_list = G0.PORT_FWD_LIST.parseFrom(body);
    }
}
