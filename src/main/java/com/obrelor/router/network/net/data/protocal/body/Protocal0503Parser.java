/*
 * Decodes the guest-network reply. The per-band details stay as protobuf messages, while the
 * limits and option lists are copied into fields. The band getters pick a detail by index through
 * detail. limitTime and limitRate can be changed, but maxLimit and the option lists are never
 * reassigned.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;

import java.util.ArrayList;

/**
 * 0x0503: the guest network, one detail per band (2.4G first), its time and rate limits and the
 * options the router offers for them. The setters change the copy the screen saves.
 */
public class Protocal0503Parser extends BaseProtoBufParser {
    public UcMWifi.proto_guest_detail[] mGuestDetails;
    private int limitTime;
    private int limitRate;
    private final int maxLimit;
    private final ArrayList<Integer> timeOptions;
    private final ArrayList<Integer> rateOptions;

    public Protocal0503Parser(byte[] body) throws InvalidProtocolBufferException {
        UcMWifi.proto_guest_info info = UcMWifi.proto_guest_info.parseFrom(body);
        resp_code = info.getRespCode();
        // Passing a zero-length array lets toArray size the result, and the order follows the
        // message.
        mGuestDetails = info.getGuestDetailList().toArray(new UcMWifi.proto_guest_detail[0]);
        limitTime = info.getLimitTime();
        limitRate = info.getLimitRate();
        maxLimit = info.getMaxLimit();
        timeOptions = new ArrayList<>(info.getTimeOptionsList());
        rateOptions = new ArrayList<>(info.getRateOptionsList());
    }

    private UcMWifi.proto_guest_detail detail(boolean is24G) {
        // Index 0 is 2.4G and index 1 is the other band. With a reply holding a single detail, any
        // call with false throws ArrayIndexOutOfBoundsException.
        return mGuestDetails[is24G ? 0 : 1];
    }

    public String getPrefix(boolean is24G) {
        return detail(is24G).getPrefix();
    }

    public int getEnable(boolean is24G) {
        return detail(is24G).getEnable();
    }

    public String getSsid(boolean is24G) {
        return detail(is24G).getSsid();
    }

    public String getPasswd(boolean is24G) {
        return detail(is24G).getPasswd();
    }

    public int getLimitTime() {
        return limitTime;
    }

    /**
     * Returns this so updates chain, as in setLimitTime(t).setLimitRate(r). The parsed protobuf
     * message itself is not changed.
     */
    public Protocal0503Parser setLimitTime(int limitTime) {
        this.limitTime = limitTime;
        return this;
    }

    public int getLimitRate() {
        return limitRate;
    }

    public Protocal0503Parser setLimitRate(int limitRate) {
        this.limitRate = limitRate;
        return this;
    }

    public int getMaxLimit() {
        return maxLimit;
    }

    /**
     * Returns the field itself, so a caller's changes show up in later calls; the same holds for
     * the rate options.
     */
    public ArrayList<Integer> getTimeoptions() {
        return timeOptions;
    }

    public ArrayList<Integer> getRatetToptions() {
        return rateOptions;
    }
}
