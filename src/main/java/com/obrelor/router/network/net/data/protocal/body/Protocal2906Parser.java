/*
 * Decodes a 0x2906 body into the multi-node firmware upgrade info in a public field, and copies
 * its response code into the inherited resp_code; invalid bytes throw
 * InvalidProtocolBufferException.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMOlUpgrade;

/**
 * 0x2906: progress of the EasyMesh nodes' firmware upgrade.
 */
public class Protocal2906Parser extends BaseProtoBufParser {
    public UcMOlUpgrade.fw_multi_upgrade_info_t fw_multi_upgrade_info_t;

    public Protocal2906Parser(byte[] body) throws InvalidProtocolBufferException {
        fw_multi_upgrade_info_t = UcMOlUpgrade.fw_multi_upgrade_info_t.parseFrom(body);
        resp_code = fw_multi_upgrade_info_t.getRespCode();
    }
}
