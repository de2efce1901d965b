package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMEnergy;

/**
 * 0x0700: the LEDs (status 1 on).
 */
public class Protocal0700Parser extends BaseProtoBufParser {
    public int status;
    /** The whole reply (an EasyMesh router's timed close among it). */
    public UcMEnergy.energy_led led;

    public Protocal0700Parser(byte[] body) throws InvalidProtocolBufferException {
        UcMEnergy.energy_led led = UcMEnergy.energy_led.parseFrom(body);
        resp_code = led.getRespCode();
        status = led.getStatus();
        this.led = led;
    }
}
