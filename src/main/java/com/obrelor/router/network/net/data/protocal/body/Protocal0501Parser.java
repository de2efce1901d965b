/*
 * Decodes the Wi-Fi basic reply. The parsed message is kept whole in protoWifiBasic. Its top-level
 * flags, both security-option lists and each band's detail are also copied into plain fields and
 * WifiDetail objects, which callers can edit without rebuilding the message.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;

import java.util.ArrayList;

/**
 * 0x0501: the Wi-Fi bands (2.4G first) and the security modes offered. enable, sside_hide and
 * in_wifi_schedule are -100 when the router does not report them.
 */
public class Protocal0501Parser extends BaseProtoBufParser {
    public WifiDetail[] wifiDetail;
    public ArrayList<String> secOptions;
    public UcMWifi.proto_wifi_basic protoWifiBasic;
    public boolean isDoubleBandBlend;
    public int in_wifi_schedule;
    public ArrayList<String> sec6GOptions;

    public Protocal0501Parser(byte[] body) throws InvalidProtocolBufferException {
        UcMWifi.proto_wifi_basic basic = UcMWifi.proto_wifi_basic.parseFrom(body);
        resp_code = basic.getRespCode();
        protoWifiBasic = basic;
        isDoubleBandBlend = basic.getDoubleBandBlend();
        // hasInWifiSchedule separates an absent field from a real 0, and only an absent field gets
        // the sentinel. The same test applies to enable and sside_hide below.
        in_wifi_schedule = basic.hasInWifiSchedule() ? basic.getInWifiSchedule() : -100;
        // Copied into ArrayLists because protobuf's repeated-field lists are unmodifiable.
        secOptions = new ArrayList<>(basic.getSecOptionList());
        sec6GOptions = new ArrayList<>(basic.getSec6OptionsList());
        // The array keeps the message's order, one WifiDetail per detail entry. A reply with no
        // details gives an empty array, not null.
        wifiDetail = new WifiDetail[basic.getWifiDetailCount()];
        for (int i = 0; i < wifiDetail.length; i++) {
            UcMWifi.proto_wifi_detail detail = basic.getWifiDetail(i);
            WifiDetail item = new WifiDetail();
            item.ssid = detail.getSsid();
            item.passwd = detail.getPasswd();
            item.sec = detail.getSec();
            item.prefix = detail.getPrefix();
            item.enable = detail.hasEnable() ? detail.getEnable() : -100;
            item.sside_hide = detail.hasSsidHide() ? detail.getSsidHide() : -100;
            item.channel = detail.getChannel();
            item.cur_channel = detail.getCurChannel();
            item.net_mode = detail.getMode();
            item.bandwidth = detail.getBandwidth();
            wifiDetail[i] = item;
        }
    }

    /**
     * Mutable copy of one band's settings, read and written through its public fields.
     */
    public static class WifiDetail {
        public String ssid;
        public String passwd;
        public String sec;
        public String prefix;
        public int enable;
        public int sside_hide;
        public int channel;
        public int cur_channel;
        public String net_mode;
        public String bandwidth;
    }
}
