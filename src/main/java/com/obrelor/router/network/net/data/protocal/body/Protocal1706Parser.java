/*
 * Decodes a multi-node upgrade progress reply into the public fw_multi_upgrade_info_t field and
 * takes its response code. There is no getter, so callers read the field directly after
 * construction.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMOlUpgrade;

/**
 * 0x1706: progress of the mesh nodes' firmware upgrade.
 */
public class Protocal1706Parser extends BaseProtoBufParser {
    public UcMOlUpgrade.fw_multi_upgrade_info_t fw_multi_upgrade_info_t;

    public Protocal1706Parser(byte[] body) throws InvalidProtocolBufferException {
        fw_multi_upgrade_info_t = UcMOlUpgrade.fw_multi_upgrade_info_t.parseFrom(body);
        resp_code = fw_multi_upgrade_info_t.getRespCode();
    }
}
