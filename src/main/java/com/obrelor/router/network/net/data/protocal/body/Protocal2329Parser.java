/*
 * Parses an IPv6 configuration reply into a final field, copies its response code into resp_code
 * and returns the parsed message from getIPv6Cfg.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

/**
 * 0x2329: an EasyMesh router's IPv6 settings.
 */
public class Protocal2329Parser extends BaseProtoBufParser {
    private final Advance.IPv6Cfg ipv6Cfg;

    public Protocal2329Parser(byte[] body) throws InvalidProtocolBufferException {
        ipv6Cfg = Advance.IPv6Cfg.parseFrom(body);
        resp_code = ipv6Cfg.getRespCode();
    }

    public Advance.IPv6Cfg getIPv6Cfg() {
        return ipv6Cfg;
    }
}
