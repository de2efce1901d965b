package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;

/**
 * 0x1605: the mesh the router made once online (its ID and key).
 */
public class Protocal1605Parser extends BaseProtoBufParser {
    private final BasicInfo.MeshIdInfo meshIdInfo;

    public Protocal1605Parser(byte[] body) throws InvalidProtocolBufferException {
        meshIdInfo = BasicInfo.MeshIdInfo.parseFrom(body);
        resp_code = meshIdInfo.getRespCode();
    }

    public BasicInfo.MeshIdInfo getMeshIdInfo() {
        return meshIdInfo;
    }
}
