/*
 * Parses an LTE network-info reply once and copies its response code into the inherited resp_code.
 * The getter hands back the same parsed message, and invalid bytes make the constructor throw
 * InvalidProtocolBufferException.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * 0x0607: the mobile link.
 */
public class Protocal0607Parser extends BaseProtoBufParser {
    private final UcMWan.proto_lte_network_info message;

    public Protocal0607Parser(byte[] body) throws InvalidProtocolBufferException {
        message = UcMWan.proto_lte_network_info.parseFrom(body);
        resp_code = message.getRespCode();
    }

    public UcMWan.proto_lte_network_info getProto_lte_network_info() {
        return message;
    }
}
