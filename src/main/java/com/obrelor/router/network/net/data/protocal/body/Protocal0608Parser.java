/*
 * Decodes a SIM status reply into a final message field and stores its response code in the
 * inherited resp_code. getProto_sim_status returns that one instance, and a malformed body throws
 * from the constructor.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * 0x0608: the SIM card and link state.
 */
public class Protocal0608Parser extends BaseProtoBufParser {
    private final UcMWan.proto_sim_status message;

    public Protocal0608Parser(byte[] body) throws InvalidProtocolBufferException {
        message = UcMWan.proto_sim_status.parseFrom(body);
        resp_code = message.getRespCode();
    }

    public UcMWan.proto_sim_status getProto_sim_status() {
        return message;
    }
}
