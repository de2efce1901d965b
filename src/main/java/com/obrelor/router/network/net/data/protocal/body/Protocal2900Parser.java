/*
 * Decodes a 0x2900 body into a mesh node list that callers read through the getter, and copies its
 * response code into the inherited resp_code; bytes that fail to parse make the constructor throw.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;

/**
 * 0x2900: the nodes of an EasyMesh router's mesh.
 */
public class Protocal2900Parser extends BaseProtoBufParser {
    private final Node.MeshNodeList meshNodeList;

    public Protocal2900Parser(byte[] body) throws InvalidProtocolBufferException {
        meshNodeList = Node.MeshNodeList.parseFrom(body);
        resp_code = meshNodeList.getRespCode();
    }

    public Node.MeshNodeList getMeshNodeList() {
        return meshNodeList;
    }
}
