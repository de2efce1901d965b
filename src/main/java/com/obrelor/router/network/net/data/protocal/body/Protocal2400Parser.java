package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;

/**
 * 0x2400: how a mesh router wants to be logged in; sta 2 means by the cloud user name.
 */
public class Protocal2400Parser extends BaseProtoBufParser {
    public int sta;

    public Protocal2400Parser(byte[] body) throws InvalidProtocolBufferException {
        BasicInfo.PwdSta pwdSta = BasicInfo.PwdSta.parseFrom(body);
        resp_code = pwdSta.getRespCode();
        sta = pwdSta.getSta();
    }
}
