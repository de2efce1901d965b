/*
 * Decodes a 0x2909 body into the free node list, read through the getter, and copies its response
 * code into the inherited resp_code; bytes that fail to parse make the constructor throw.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;

/**
 * 0x2909: the free nodes an EasyMesh router sees.
 */
public class Protocal2909Parser extends BaseProtoBufParser {
    private final Node.FreeNodeList freeNodeList;

    public Protocal2909Parser(byte[] body) throws InvalidProtocolBufferException {
        freeNodeList = Node.FreeNodeList.parseFrom(body);
        resp_code = freeNodeList.getRespCode();
    }

    public Node.FreeNodeList getFreeNodeList() {
        return freeNodeList;
    }
}
