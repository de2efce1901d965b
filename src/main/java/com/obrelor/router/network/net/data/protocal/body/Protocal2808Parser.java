package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

/**
 * 0x2808: the G0 router's access points and the Wi-Fi networks they share.
 */
public class Protocal2808Parser extends BaseProtoBufParser {
    public G0.AP_MANAGE ap_manage;

    public Protocal2808Parser(byte[] body) throws InvalidProtocolBufferException {
        ap_manage = G0.AP_MANAGE.parseFrom(body);
        resp_code = ap_manage.getRespCode();
    }
}
