/*
 * Decodes the upgrade-status reply into resp_code and status. Malformed bytes make parseFrom throw
 * InvalidProtocolBufferException, which MessageParser turns into a null result.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMOlUpgrade;

/**
 * 0x0001: the firmware upgrade state, 3 when done.
 */
public class Protocal0001Parser extends BaseProtoBufParser {
    public int status;

    public Protocal0001Parser(byte[] body) throws InvalidProtocolBufferException {
        UcMOlUpgrade.UpgradeStatus upgradeStatus = UcMOlUpgrade.UpgradeStatus.parseFrom(body);
        resp_code = upgradeStatus.getRespCode();
        status = upgradeStatus.getStatus();
    }
}
