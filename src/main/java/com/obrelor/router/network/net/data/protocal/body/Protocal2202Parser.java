/*
 * Parses a user-group reply from the family protobuf set into the public userGroup field, copies
 * its response code and returns that field through getUserGroup.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;

/**
 * 0x2202: the devices a Mesh router's family groups refer to.
 */
public class Protocal2202Parser extends BaseProtoBufParser {
    public Family.UserGroup userGroup;

    public Protocal2202Parser(byte[] body) throws InvalidProtocolBufferException {
        userGroup = Family.UserGroup.parseFrom(body);
        resp_code = userGroup.getRespCode();
    }

    public Family.UserGroup getUserGroup() {
        return userGroup;
    }
}
