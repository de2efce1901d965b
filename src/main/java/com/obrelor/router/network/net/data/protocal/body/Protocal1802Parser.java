/*
 * Parses a WAN configuration reply into the public wanCfg field and copies its response code.
 * getWanCfg returns that field, which callers can also reassign.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

/**
 * 0x1802: the WAN settings, one entry per WAN port.
 */
public class Protocal1802Parser extends BaseProtoBufParser {
    public Wan.WanCfg wanCfg;

    public Protocal1802Parser(byte[] body) throws InvalidProtocolBufferException {
        wanCfg = Wan.WanCfg.parseFrom(body);
        resp_code = wanCfg.getRespCode();
    }

    public Wan.WanCfg getWanCfg() {
        return wanCfg;
    }
}
