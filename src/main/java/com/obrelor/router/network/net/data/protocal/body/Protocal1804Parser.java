/*
 * Decodes a WAN diagnosis reply into the public nWanDiag field, sets resp_code from it and returns
 * that field through getnWanDiag. A malformed body fails in the constructor.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

/**
 * 0x1804: each WAN port's diagnosis, address and rates.
 */
public class Protocal1804Parser extends BaseProtoBufParser {
    public Wan.nWanDiag nWanDiag;

    public Protocal1804Parser(byte[] body) throws InvalidProtocolBufferException {
        nWanDiag = Wan.nWanDiag.parseFrom(body);
        resp_code = nWanDiag.getRespCode();
    }

    public Wan.nWanDiag getnWanDiag() {
        return nWanDiag;
    }
}
