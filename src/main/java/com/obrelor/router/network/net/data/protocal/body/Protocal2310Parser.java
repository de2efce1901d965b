/*
 * Parses a device-assistant reply into a final field and copies its response code to the inherited
 * resp_code. getDeviceAssistant returns the parsed message, and an invalid body throws
 * InvalidProtocolBufferException.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

/**
 * 0x2310: the smart device assistant's state for the phone.
 */
public class Protocal2310Parser extends BaseProtoBufParser {
    private final Advance.DeviceAssistant deviceAssistant;

    public Protocal2310Parser(byte[] body) throws InvalidProtocolBufferException {
        deviceAssistant = Advance.DeviceAssistant.parseFrom(body);
        resp_code = deviceAssistant.getRespCode();
    }

    public Advance.DeviceAssistant getDeviceAssistant() {
        return deviceAssistant;
    }
}
