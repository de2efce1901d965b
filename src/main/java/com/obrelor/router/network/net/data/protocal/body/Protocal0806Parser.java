/*
 * Parses a cloud-enable reply and copies out the response code and the cloud_enable value. An
 * absent value reads as the field's protobuf default, and malformed bytes throw from the
 * constructor.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMCloud;

/**
 * 0x0806: the router's cloud management switch, 1 on.
 */
public class Protocal0806Parser extends BaseProtoBufParser {
    public int cloud_enable;

    public Protocal0806Parser(byte[] body) throws InvalidProtocolBufferException {
        UcMCloud.CloudEnable cloudEnable = UcMCloud.CloudEnable.parseFrom(body);
        resp_code = cloudEnable.getRespCode();
        cloud_enable = cloudEnable.getCloudEnable();
    }
}
