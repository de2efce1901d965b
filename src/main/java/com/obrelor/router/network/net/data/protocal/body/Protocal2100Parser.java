/*
 * Decodes a MAC-filter list reply into the public mf_lists field, records its response code and
 * returns the field from getMf_lists. Malformed input throws InvalidProtocolBufferException.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Macfilter;

/**
 * 0x2100: a Mesh router's blocked devices.
 */
public class Protocal2100Parser extends BaseProtoBufParser {
    public Macfilter.mf_lists mf_lists;

    public Protocal2100Parser(byte[] body) throws InvalidProtocolBufferException {
        mf_lists = Macfilter.mf_lists.parseFrom(body);
        resp_code = mf_lists.getRespCode();
    }

    public Macfilter.mf_lists getMf_lists() {
        return mf_lists;
    }
}
