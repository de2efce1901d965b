/*
 * Decodes a kit-check reply into an IsSuit message held in a final field. It copies the response
 * code to the inherited resp_code and returns that same message from getIsSuit.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.EmGuide;

/**
 * 0x1600: whether the router came in a kit with its nodes.
 */
public class Protocal1600Parser extends BaseProtoBufParser {
    private final EmGuide.IsSuit isSuit;

    public Protocal1600Parser(byte[] body) throws InvalidProtocolBufferException {
        isSuit = EmGuide.IsSuit.parseFrom(body);
        resp_code = isSuit.getRespCode();
    }

    public EmGuide.IsSuit getIsSuit() {
        return isSuit;
    }
}
