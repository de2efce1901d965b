/*
 * Parses a port-forward list reply into a final field, copies its response code into the inherited
 * resp_code and returns that same message from getPortFwdList.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;

/**
 * 0x2300: an EasyMesh router's port forwarding rules.
 */
public class Protocal2300Parser extends BaseProtoBufParser {
    private final Advance.PortFwdList portFwdList;

    public Protocal2300Parser(byte[] body) throws InvalidProtocolBufferException {
        portFwdList = Advance.PortFwdList.parseFrom(body);
        resp_code = portFwdList.getRespCode();
    }

    public Advance.PortFwdList getPortFwdList() {
        return portFwdList;
    }
}
