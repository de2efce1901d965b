/*
 * Turns a WAN basic-info protobuf reply into two forms: the parsed message, which every index
 * getter reads, and an array of plain WanBasicInfo objects copied field by field in the byte
 * constructor. The count constructor only allocates blank entries for code that fills the plain
 * form itself. The byte constructor chains to it with zero and then replaces that array. Nothing
 * links the two forms afterwards, so edits to mWanBasicInfos never show through the getters.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

import java.io.Serializable;

/**
 * 0x0601: the WAN ports (wan_basic_info) and the same in plain fields (mWanBasicInfos);
 * wan_cur_id -1 unless the router has two WAN links (then 1-based, 2 the mobile link).
 */
public class Protocal0601Parser extends BaseProtoBufParser {
    /**
     * Starts as the default instance so the getters never hit null on a parser built from a count.
     * In that case getWanCount returns 0 whatever count was, since the default message has no wan
     * entries.
     */
    public UcMWan.proto_wan_basic_info wan_basic_info = UcMWan.proto_wan_basic_info.getDefaultInstance();
    public WanBasicInfo[] mWanBasicInfos;
    public int wan_cur_id = -1;

    /**
     * An empty result with count blank ports, for a caller to fill.
     */
    public Protocal0601Parser(int count) {
        // A zero count gives an empty array; a negative one throws NegativeArraySizeException.
        mWanBasicInfos = new WanBasicInfo[count];
        for (int i = 0; i < count; i++) {
            mWanBasicInfos[i] = new WanBasicInfo();
        }
    }

    public Protocal0601Parser(byte[] body) throws InvalidProtocolBufferException {
        // Chaining with 0 only leaves an empty array, which the loop below replaces.
        this(0);
        // A malformed body throws InvalidProtocolBufferException here, before resp_code or the
        // array are touched.
        wan_basic_info = UcMWan.proto_wan_basic_info.parseFrom(body);
        resp_code = wan_basic_info.getRespCode();
        // hasWanCurId tells an absent field from a sent one; the getter alone would turn absence
        // into the field's default instead of -1.
        wan_cur_id = wan_basic_info.hasWanCurId() ? wan_basic_info.getWanCurId() : -1;
        // One plain entry per repeated wan entry, in the same order; for example, two ports give
        // indices 0 and 1.
        mWanBasicInfos = new WanBasicInfo[wan_basic_info.getWanCount()];
        for (int i = 0; i < mWanBasicInfos.length; i++) {
            // Absent sub-messages come back as default instances, so the chained getters below
            // don't throw, and missing strings copy as empty.
            UcMWan.proto_wan_basic_detail wan = wan_basic_info.getWan(i);
            WanBasicInfo info = new WanBasicInfo();
            info.wan_Interface = wan.getInterface();
            info.wan_sta = wan.getWanStatus().getSta();
            info.wan_err = wan.getWanStatus().getErr();
            info.type = wan.getType();
            info.adsl_info_name = wan.getAdslInfo().getName();
            info.adsl_info_pwd = wan.getAdslInfo().getPwd();
            info.mNetAddrInfo.net_addr_info_ip = wan.getNetaddrInfo().getIpAddr();
            info.mNetAddrInfo.net_addr_info_mask = wan.getNetaddrInfo().getNetmask();
            info.mNetAddrInfo.net_addr_info_getway = wan.getNetaddrInfo().getGateway();
            info.mNetAddrInfo.net_addr_info_primary_dns = wan.getNetaddrInfo().getPrimaryDns();
            info.mNetAddrInfo.net_addr_info_backup_dns = wan.getNetaddrInfo().getBackupDns();
            mWanBasicInfos[i] = info;
        }
    }

    public int getWanCount() {
        return wan_basic_info.getWanCount();
    }

    /**
     * Like the other index getters, reads the message rather than mWanBasicInfos. An index outside
     * 0 to getWanCount()-1 throws IndexOutOfBoundsException.
     */
    public UcMWan.proto_wan_status getWanState(int index) {
        return wan_basic_info.getWan(index).getWanStatus();
    }

    public UcMWan.NETWORKTYPE getWanMode(int index) {
        return wan_basic_info.getWan(index).getType();
    }

    public String getWanIp(int index) {
        return wan_basic_info.getWan(index).getNetaddrInfo().getIpAddr();
    }

    public String getWanMask(int index) {
        return wan_basic_info.getWan(index).getNetaddrInfo().getNetmask();
    }

    public String getWanGateway(int index) {
        return wan_basic_info.getWan(index).getNetaddrInfo().getGateway();
    }

    public String getWanDns(int index) {
        return wan_basic_info.getWan(index).getNetaddrInfo().getPrimaryDns();
    }

    public String getWanDns2(int index) {
        return wan_basic_info.getWan(index).getNetaddrInfo().getBackupDns();
    }

    public int getWanInterFace(int index) {
        return wan_basic_info.getWan(index).getInterface();
    }

    /**
     * Online time exists only in the message; the plain copy has no field for it.
     */
    public int getWanOnlineTime(int index) {
        return wan_basic_info.getWan(index).getOnlineTime();
    }

    /**
     * Mutable holder for one port: wan_sta and wan_err flatten the status sub-message, and the
     * address fields sit in mNetAddrInfo, which is allocated with the object.
     */
    public static class WanBasicInfo {
        public int wan_Interface;
        public int wan_sta;
        public int wan_err;
        public UcMWan.NETWORKTYPE type;
        public String adsl_info_name;
        public String adsl_info_pwd;
        public NetAddrInfo mNetAddrInfo = new NetAddrInfo();
    }

    public static class NetAddrInfo implements Serializable {
        public String net_addr_info_ip;
        public String net_addr_info_mask;
        public String net_addr_info_getway;
        public String net_addr_info_primary_dns;
        public String net_addr_info_backup_dns;
    }

    /**
     * An EasyMesh router's dual-access link as its internet settings' form shows it: the PPTP/L2TP
     * server, the account, the PPPoE server name and service (null for PPTP/L2TP) and the addresses.
     */
    public static class RussiaNetInfo implements Serializable {
        public String russia_server;
        public String russia_account;
        public String russia_password;
        public String server_name;
        public String service;
        public boolean autoIp;
        public NetAddrInfo netInfo = new NetAddrInfo();
    }
}
