// Stand-in for an EasyMesh router's quick setup and internet settings (part of the older-router stand-in OldRouterStub).
package com.obrelor.stubs.oldrouter;

import com.google.protobuf.MessageLite;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;
import com.obrelor.router.network.net.data.protocal.localprotobuf.EmGuide;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for an EasyMesh router's quick setup and WAN settings, part of OldRouterStub: the WAN
 * settings the app saves (the link comes up on them while a cable is in), the mesh the router
 * makes once online, whether it came in a kit, the time zone. A router not set up yet answers
 * these before any login. It keeps what the app sets.
 */
public class EasyMeshWanArea {
    /** The WAN settings saved last (type, account, addresses, ISP mode, MTU); empty at first. */
    public volatile UcMWan.proto_wan_basic_detail wanSettings = UcMWan.proto_wan_basic_detail.getDefaultInstance();
    /** A cable in the WAN port: without it no link comes up. */
    public volatile boolean wanCable = true;
    /** The router came in a kit with its nodes. */
    public volatile boolean suite;
    /** The mesh's key, made with the mesh. */
    public volatile String meshPwd = "";
    /** The time zone the app set ("" none). */
    public volatile String timeZone = "";

    private final OldRouterStub router;

    EasyMeshWanArea(OldRouterStub router) {
        this.router = router;
    }

    /** An EasyMesh router whose quick setup is not done has no login yet. */
    boolean open(int requestType) {
        return router.guideDone == 0 && router.easyMesh.modes.contains(1503);
    }

    /** Commands of the quick setup and the WAN settings; null for others. */
    MessageLite handle(int requestType, byte[] body) throws IOException {
        switch (requestType) {
            case 0x0600: {
                UcMWan.proto_wan_basic_info request = UcMWan.proto_wan_basic_info.parseFrom(body);
                if (request.getWanCount() == 0) {
                    return BasicInfo.Ack.newBuilder().setRespCode(1).build();
                }
                wanSettings = request.getWan(0);
                router.wanType = wanSettings.getType();
                if (wanSettings.getType() == UcMWan.NETWORKTYPE.STATIC) {
                    router.wanIp = wanSettings.getNetaddrInfo().getIpAddr();
                }
                router.wanSta = wanCable ? 3 : 0;
                router.wanErr = 0;
                return BasicInfo.Ack.newBuilder().setRespCode(0).build();
            }
            case 0x1605:
                // the router makes its mesh once it is online
                if (router.wanSta == 3 && router.meshId.isEmpty()) {
                    router.meshId = "MESH-" + router.sn;
                    meshPwd = UUID.randomUUID().toString().substring(0, 8);
                }
                return BasicInfo.MeshIdInfo.newBuilder().setMeshId(router.meshId).setMeshPwd(meshPwd).build();
            case 0x1600:
                return EmGuide.IsSuit.newBuilder().setStatus(suite).build();
            case 0x1608:
                timeZone = EmGuide.SysTimeZone.parseFrom(body).getTimeZone();
                return BasicInfo.Ack.newBuilder().setRespCode(0).build();
            default:
                return null;
        }
    }
}
