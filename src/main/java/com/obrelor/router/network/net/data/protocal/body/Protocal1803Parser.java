/*
 * Holds the parsed connection-type reply in a public field and copies its response code into
 * resp_code. The getter returns the field as it stands, and unparseable bytes throw
 * InvalidProtocolBufferException.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

/**
 * 0x1803: the connection type the router detects on its WAN cable.
 */
public class Protocal1803Parser extends BaseProtoBufParser {
    public Wan.WanConnType wanConnType;

    public Protocal1803Parser(byte[] body) throws InvalidProtocolBufferException {
        wanConnType = Wan.WanConnType.parseFrom(body);
        resp_code = wanConnType.getRespCode();
    }

    public Wan.WanConnType getWanConnType() {
        return wanConnType;
    }
}
