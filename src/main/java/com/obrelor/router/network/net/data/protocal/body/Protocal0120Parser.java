/*
 * Decodes the failover reply. The whole parsed message is kept and returned unchanged by the
 * getter, and resp_code is copied out so callers can check it without the message.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;

/**
 * 0x0120: dual-WAN failover and the main link.
 */
public class Protocal0120Parser extends BaseProtoBufParser {
    private final UcMSystem.proto_failover_message message;

    public Protocal0120Parser(byte[] body) throws InvalidProtocolBufferException {
        message = UcMSystem.proto_failover_message.parseFrom(body);
        resp_code = message.getRespCode();
    }

    public UcMSystem.proto_failover_message getProto_failover_message() {
        return message;
    }
}
