/*
 * Reads a band-info reply from the system protobuf set, records its response code in the inherited
 * field and returns the kept message as is. Bytes that fail to parse throw before anything is
 * stored.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;

/**
 * 0x0613: the LTE bands.
 */
public class Protocal0613Parser extends BaseProtoBufParser {
    private final UcMSystem.proto_band_info message;

    public Protocal0613Parser(byte[] body) throws InvalidProtocolBufferException {
        message = UcMSystem.proto_band_info.parseFrom(body);
        resp_code = message.getRespCode();
    }

    public UcMSystem.proto_band_info getProto_band_info() {
        return message;
    }
}
