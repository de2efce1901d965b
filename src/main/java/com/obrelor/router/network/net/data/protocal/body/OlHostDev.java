/*
 * Holds one host entry in public fields. It is filled either by the Onhosts constructor from a
 * router protobuf record, or by callers through setters and direct writes. String fields start as
 * "" and state starts as ONLINE, so an entry built with a no-argument constructor reads as an
 * online host with a blank name. compareTo defines the order used to sort entries.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.obrelor.router.network.net.cloud.CmdRouterListAResult;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

import java.io.Serializable;

/**
 * One host connected to the router, as the host-list commands report it, or one device's
 * parental-control rule (pc_flag, days, time_desc, urls, restricted).
 */
public class OlHostDev implements Serializable, Comparable<OlHostDev> {
    public String host_name = "";
    public String mac = "";
    public String ip = "";
    public int access_type;
    public int notify_enable;
    public CmdRouterListAResult.DevInfo.OnlineState state = CmdRouterListAResult.DevInfo.OnlineState.ONLINE;
    public int online_time;
    public int curr_up_rate;
    public int curr_down_rate;
    public int pc_flag;
    public String days = "";
    public String time_desc = "";
    public String urls = "";
    public int restricted;
    /** The name the user gave it ("" none), the maker's name ("" unknown), the SN of the node it is linked to. */
    public String host_alias = "";
    public String device_factory_name = "";
    public String access_sn = "";

    public OlHostDev() {
    }

    /**
     * A host the caller fills field by field (fields: how many it sets, 7 for a rule).
     */
    public OlHostDev(int fields) {
    }

    public OlHostDev(Onhosts.proto_ol_host host) {
        // host_name takes the alias when the router reports a non-empty one and the host name
        // otherwise, so getHostDeviceName and sorting both see the alias first.
        host_name = host.getAlias().isEmpty() ? host.getHostName() : host.getAlias();
        mac = host.getMac();
        ip = host.getIp();
        access_type = host.getAccessType();
        // Only online == 1 maps to ONLINE; 0 and any other value give OFFLINE.
        state = host.getOnline() == 1 ? CmdRouterListAResult.DevInfo.OnlineState.ONLINE
                : CmdRouterListAResult.DevInfo.OnlineState.OFFLINE;
        online_time = host.getOnlineTime();
        curr_up_rate = host.getCurrUpRate();
        curr_down_rate = host.getCurrDownRate();
        // host_alias keeps the raw alias, so it stays "" when none was set, unlike host_name.
        host_alias = host.getAlias();
        notify_enable = host.getNotifyEnable();
        access_sn = host.getAccessSn();
    }

    public String getHostDeviceName() {
        return host_name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public int getAccess_type() {
        return access_type;
    }

    public CmdRouterListAResult.DevInfo.OnlineState getState() {
        return state;
    }

    public int getOnline_time() {
        return online_time;
    }

    public void setOnline_time(int online_time) {
        this.online_time = online_time;
    }

    public boolean isOnline() {
        return state == CmdRouterListAResult.DevInfo.OnlineState.ONLINE;
    }

    public String getHost_alias() {
        // Falls back to host_name when no alias is stored. For an entry built from protobuf, both
        // paths give the same text.
        return host_alias.isEmpty() ? host_name : host_alias;
    }

    public String getDeviceFactoryName() {
        return device_factory_name;
    }

    public String getAccess_sn() {
        return access_sn;
    }

    public int getCurr_up_rate() {
        return curr_up_rate;
    }

    public int getCurr_down_rate() {
        return curr_down_rate;
    }

    public int getNotify_enable() {
        return notify_enable;
    }

    public void setNotify_enable(int notify_enable) {
        this.notify_enable = notify_enable;
    }

    public int getPc_flag() {
        return pc_flag;
    }

    public void setPc_flag(int pc_flag) {
        this.pc_flag = pc_flag;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTime_desc() {
        return time_desc;
    }

    public void setTime_desc(String time_desc) {
        this.time_desc = time_desc;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public int getRestricted() {
        return restricted;
    }

    public void setRestricted(int restricted) {
        this.restricted = restricted;
    }

    /**
     * Online hosts first, each group by name.
     */
    @Override
    public int compareTo(OlHostDev other) {
        // An ONLINE host sorts before a host in any other state, so an online "Zed" comes before
        // an offline "Amy".
        if (state != other.state) {
            return state == CmdRouterListAResult.DevInfo.OnlineState.ONLINE ? -1 : 1;
        }
        // When the states match, names are compared ignoring case, so "amy" and "Amy" tie at 0.
        return getHostDeviceName().compareToIgnoreCase(other.getHostDeviceName());
    }
}
