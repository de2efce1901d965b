/*
 * Decodes a per-device flow-control list reply into the public deviceFlowCtrlList field and sets
 * resp_code from it. The getter returns that field, so reassigning the field changes what the
 * getter gives.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

/**
 * 0x2334: the devices' rate limits.
 */
public class Protocal2334Parser extends BaseProtoBufParser {
    public Onhosts.DeviceFlowCtrlList deviceFlowCtrlList;

    public Protocal2334Parser(byte[] body) throws InvalidProtocolBufferException {
        deviceFlowCtrlList = Onhosts.DeviceFlowCtrlList.parseFrom(body);
        resp_code = deviceFlowCtrlList.getRespCode();
    }

    public Onhosts.DeviceFlowCtrlList getDeviceFlowCtrlList() {
        return deviceFlowCtrlList;
    }
}
