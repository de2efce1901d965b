/*
 * Parses a device-remark reply into the public deviceMarkList field and sets resp_code from it.
 * getDeviceMarkList returns the field, so a later assignment to it changes what callers see.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

/**
 * 0x2002: the remarks the user gave devices.
 */
public class Protocal2002Parser extends BaseProtoBufParser {
    public Onhosts.DeviceMarkList deviceMarkList;

    public Protocal2002Parser(byte[] body) throws InvalidProtocolBufferException {
        deviceMarkList = Onhosts.DeviceMarkList.parseFrom(body);
        resp_code = deviceMarkList.getRespCode();
    }

    public Onhosts.DeviceMarkList getDeviceMarkList() {
        return deviceMarkList;
    }
}
