/*
 * Decodes a DHCP configuration reply once into a final field, sets resp_code from it and returns
 * the unchanged message through getDhcpCfg. Malformed bytes throw.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

/**
 * 0x2306: an EasyMesh router's DHCP server and its static IPs.
 */
public class Protocal2306Parser extends BaseProtoBufParser {
    private final Advance.DhcpCfg dhcpCfg;

    public Protocal2306Parser(byte[] body) throws InvalidProtocolBufferException {
        dhcpCfg = Advance.DhcpCfg.parseFrom(body);
        resp_code = dhcpCfg.getRespCode();
    }

    public Advance.DhcpCfg getDhcpCfg() {
        return dhcpCfg;
    }
}
