/*
 * Decodes an IPTV configuration reply into a final field, records its response code and hands that
 * same message back from getIptvConfig. Unparseable bytes fail in the constructor.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

/**
 * 0x2323: an EasyMesh router's IPTV settings.
 */
public class Protocal2323Parser extends BaseProtoBufParser {
    private final Advance.IptvConfig iptvConfig;

    public Protocal2323Parser(byte[] body) throws InvalidProtocolBufferException {
        iptvConfig = Advance.IptvConfig.parseFrom(body);
        resp_code = iptvConfig.getRespCode();
    }

    public Advance.IptvConfig getIptvConfig() {
        return iptvConfig;
    }
}
