/*
 * Decodes an energy-mode reply and keeps only two numbers from it: the response code in the
 * inherited resp_code and the mode value in status. The message itself is not kept after the
 * constructor.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMEnergy;

/**
 * 0x0704: the energy mode (status 1 working, else asleep).
 */
public class Protocal0704Parser extends BaseProtoBufParser {
    public int status;

    public Protocal0704Parser(byte[] body) throws InvalidProtocolBufferException {
        UcMEnergy.energy_mode mode = UcMEnergy.energy_mode.parseFrom(body);
        resp_code = mode.getRespCode();
        status = mode.getStatus();
    }
}
