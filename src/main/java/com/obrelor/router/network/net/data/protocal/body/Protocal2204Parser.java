/*
 * Decodes a family-group reply into the public familyGroup field, stores its response code in
 * resp_code and returns the field from getFamilyGroup. Parse errors throw from the constructor.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;

/**
 * 0x2204: a Mesh router's family groups.
 */
public class Protocal2204Parser extends BaseProtoBufParser {
    public Family.familyGroup familyGroup;

    public Protocal2204Parser(byte[] body) throws InvalidProtocolBufferException {
        familyGroup = Family.familyGroup.parseFrom(body);
        resp_code = familyGroup.getRespCode();
    }

    public Family.familyGroup getFamilyGroup() {
        return familyGroup;
    }
}
