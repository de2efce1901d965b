/*
 * Parses a WanStatus message from the reply body, keeps its response code in resp_code and exposes
 * the parsed message unchanged through getWanStatus. Parse failures surface as
 * InvalidProtocolBufferException.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * 0x0611: the state of each WAN port (IPv6 among it).
 */
public class Protocal0611Parser extends BaseProtoBufParser {
    private final UcMWan.WanStatus message;

    public Protocal0611Parser(byte[] body) throws InvalidProtocolBufferException {
        message = UcMWan.WanStatus.parseFrom(body);
        resp_code = message.getRespCode();
    }

    public UcMWan.WanStatus getWanStatus() {
        return message;
    }
}
