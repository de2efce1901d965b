/*
 * Decodes the SIM error-count reply. The whole parsed message is kept and returned as-is by the
 * getter, and resp_code is copied out for the common status check.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;

/**
 * 0x0111: the SIM card state and the attempts left.
 */
public class Protocal0111Parser extends BaseProtoBufParser {
    private final UcMSystem.proto_sim_err_num message;

    public Protocal0111Parser(byte[] body) throws InvalidProtocolBufferException {
        message = UcMSystem.proto_sim_err_num.parseFrom(body);
        resp_code = message.getRespCode();
    }

    public UcMSystem.proto_sim_err_num getProto_sim_err_num() {
        return message;
    }
}
