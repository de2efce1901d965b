package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;

/**
 * 0x2700: an EasyMesh router's families, their devices, time rules and the families' rules.
 */
public class Protocal2700Parser extends BaseProtoBufParser {
    private final Family.FamilyCfg familyCfg;

    public Protocal2700Parser(byte[] body) throws InvalidProtocolBufferException {
        familyCfg = Family.FamilyCfg.parseFrom(body);
        resp_code = familyCfg.getRespCode();
    }

    public Family.FamilyCfg getFamilyCfg() {
        return familyCfg;
    }
}
