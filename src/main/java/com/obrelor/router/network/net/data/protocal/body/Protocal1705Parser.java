package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;

/**
 * 0x1705: whether a node let into the mesh joined it (resp_code 0) or why not.
 */
public class Protocal1705Parser extends BaseProtoBufParser {
    /** The add-node screens read the code as a short. */
    public short resp_code;

    public Protocal1705Parser(byte[] body) throws InvalidProtocolBufferException {
        resp_code = (short) BasicInfo.Ack.parseFrom(body).getRespCode();
        super.resp_code = resp_code;
    }
}
