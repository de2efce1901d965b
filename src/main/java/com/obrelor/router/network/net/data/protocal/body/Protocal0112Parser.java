/*
 * Decodes the reply to a SIM PIN or PUK request. The whole parsed message is kept and returned
 * as-is by the getter, and resp_code is copied out for the status check.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;

/**
 * 0x0112: the SIM card state after a PIN or PUK request.
 */
public class Protocal0112Parser extends BaseProtoBufParser {
    private final UcMSystem.proto_resp_set_sim_pin message;

    public Protocal0112Parser(byte[] body) throws InvalidProtocolBufferException {
        message = UcMSystem.proto_resp_set_sim_pin.parseFrom(body);
        resp_code = message.getRespCode();
    }

    public UcMSystem.proto_resp_set_sim_pin getProto_resp_set_sim_pin() {
        return message;
    }
}
