/*
 * Decodes the password-state reply into resp_code and is_none by parsing an EmSystem.PwdIsNone
 * message. Malformed bytes throw InvalidProtocolBufferException to the caller.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.EmSystem;

/**
 * 0x0402: whether the router has no login password (is_none 1).
 */
public class Protocal0402Parser extends BaseProtoBufParser {
    public int is_none;

    public Protocal0402Parser(byte[] body) throws InvalidProtocolBufferException {
        EmSystem.PwdIsNone sta = EmSystem.PwdIsNone.parseFrom(body);
        resp_code = sta.getRespCode();
        is_none = sta.getIsNone();
    }
}
