package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;

/**
 * Reply of a setting command that returns only its resp_code.
 */
public class Protocal0320Parser extends BaseProtoBufParser {

    public Protocal0320Parser() {
    }

    public Protocal0320Parser(byte[] body) throws InvalidProtocolBufferException {
        resp_code = BasicInfo.Ack.parseFrom(body).getRespCode();
    }
}
