/*
 * Parses a work-mode reply into a final field, stores its response code in the inherited resp_code
 * and returns that same message through getWorkMode. Malformed input throws.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

/**
 * 0x2343: the EasyMesh router's operation mode.
 */
public class Protocal2343Parser extends BaseProtoBufParser {
    private final Advance.WorkMode workMode;

    public Protocal2343Parser(byte[] body) throws InvalidProtocolBufferException {
        workMode = Advance.WorkMode.parseFrom(body);
        resp_code = workMode.getRespCode();
    }

    public Advance.WorkMode getWorkMode() {
        return workMode;
    }
}
