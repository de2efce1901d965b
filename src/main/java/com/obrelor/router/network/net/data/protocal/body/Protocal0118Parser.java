/*
 * Decodes the Ethernet port reply. The whole parsed message is kept and returned unchanged by the
 * getter, with resp_code copied out for the common status check.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMPort;

/**
 * 0x0118: the router's Ethernet ports.
 */
public class Protocal0118Parser extends BaseProtoBufParser {
    private final UcMPort.sys_port_info_s sys_port_info_s;

    public Protocal0118Parser(byte[] body) throws InvalidProtocolBufferException {
        sys_port_info_s = UcMPort.sys_port_info_s.parseFrom(body);
        resp_code = sys_port_info_s.getRespCode();
    }

    public UcMPort.sys_port_info_s getSys_port_info_s() {
        return sys_port_info_s;
    }
}
