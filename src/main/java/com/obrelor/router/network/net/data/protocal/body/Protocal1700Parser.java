/*
 * Parses a node-list reply and keeps the message in meshNodeList. Because that field is public,
 * getMeshNodeList returns whatever was last assigned there, not necessarily the parsed reply.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Node;

/**
 * 0x1700: the Mesh router's nodes and their status.
 */
public class Protocal1700Parser extends BaseProtoBufParser {
    public Node.MeshNodeList meshNodeList;

    public Protocal1700Parser(byte[] body) throws InvalidProtocolBufferException {
        meshNodeList = Node.MeshNodeList.parseFrom(body);
        resp_code = meshNodeList.getRespCode();
    }

    public Node.MeshNodeList getMeshNodeList() {
        return meshNodeList;
    }
}
