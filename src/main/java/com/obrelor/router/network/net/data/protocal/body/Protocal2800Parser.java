package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

/**
 * 0x2800: the G0 router itself (name, model, LAN and WAN addresses).
 */
public class Protocal2800Parser extends BaseProtoBufParser {
    public G0.ROUTE_INFO route_info;

    public Protocal2800Parser(byte[] body) throws InvalidProtocolBufferException {
        route_info = G0.ROUTE_INFO.parseFrom(body);
        resp_code = route_info.getRespCode();
    }
}
