package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMRubNet;

/**
 * 0x0907: the access-control mode (1 black list, 2 white list).
 */
public class Protocal0907Parser extends BaseProtoBufParser {
    private final int macMode;
    /** An EasyMesh router's switch and mode of the access control. */
    public UcMRubNet.globel_mac_filter globel_mac_filter_2;

    public Protocal0907Parser(byte[] body) throws InvalidProtocolBufferException {
        Onhosts.proto_mac_control control = Onhosts.proto_mac_control.parseFrom(body);
        resp_code = control.getRespCode();
        macMode = control.getMacMode();
        globel_mac_filter_2 = UcMRubNet.globel_mac_filter.parseFrom(body);
    }

    public int getMacMode() {
        return macMode;
    }
}
