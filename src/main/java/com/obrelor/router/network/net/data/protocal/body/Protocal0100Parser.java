/*
 * Decodes the system basic-information reply by copying each field of SysBasicInfo into the public
 * fields at construction.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.BasicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 0x0100: the router's basic information. modes lists the command codes the router supports.
 */
public class Protocal0100Parser extends BaseProtoBufParser {
    public String sn = "";
    public String model = "";
    public String soft_ver = "";
    public String mesh_id = "";
    public int guide_done;
    public boolean is_mqtt;
    public String ssid = "";
    public String wanType = "";
    public int work_mode;
    public List<Integer> modes;
    public int pldt;

    /**
     * This constructor leaves the strings as "" and modes as null, so code reading modes from such
     * an instance has to handle null.
     */
    public Protocal0100Parser() {
    }

    public Protocal0100Parser(byte[] body) throws InvalidProtocolBufferException {
        BasicInfo.SysBasicInfo info = BasicInfo.SysBasicInfo.parseFrom(body);
        resp_code = info.getRespCode();
        sn = info.getSn();
        model = info.getModel();
        soft_ver = info.getSoftVer();
        mesh_id = info.getMeshId();
        guide_done = info.getGuideDone();
        is_mqtt = info.getIsMqtt();
        ssid = info.getSsid();
        wanType = info.getWanType();
        work_mode = info.getWorkMode();
        // Copied into an ArrayList because the lists that protobuf returns for repeated fields are
        // unmodifiable, while this copy can be changed.
        modes = new ArrayList<>(info.getModesList());
        pldt = info.getPldt();
    }
}
