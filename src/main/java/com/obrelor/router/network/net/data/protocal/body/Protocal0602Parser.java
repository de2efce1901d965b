/*
 * Decodes a WAN rate reply into one WanRateDetail per repeated rate entry, in reply order, and
 * sums those entries on demand. The array is filled once in the constructor, and both sum methods
 * walk it on every call.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * 0x0602: current rates of each WAN port; wan_cur_id -1 unless the router has two WAN links.
 */
public class Protocal0602Parser extends BaseProtoBufParser {
    public int wan_cur_id;
    public WanRateDetail[] wanRateDetail;

    public Protocal0602Parser(byte[] body) throws InvalidProtocolBufferException {
        UcMWan.proto_wan_rate rate = UcMWan.proto_wan_rate.parseFrom(body);
        resp_code = rate.getRespCode();
        // Absence becomes -1 only through hasWanCurId; the getter alone would give the field's
        // default.
        wan_cur_id = rate.hasWanCurId() ? rate.getWanCurId() : -1;
        wanRateDetail = new WanRateDetail[rate.getRateCount()];
        for (int i = 0; i < wanRateDetail.length; i++) {
            wanRateDetail[i] = new WanRateDetail();
            wanRateDetail[i].cur_uplink = rate.getRate(i).getCurUplink();
            wanRateDetail[i].cur_downlink = rate.getRate(i).getCurDownlink();
        }
    }

    /**
     * Adds in int, so it returns 0 with no entries, and uplinks of 100 and 250 give 350. A total
     * past Integer.MAX_VALUE wraps negative.
     */
    public int getAllUpRate() {
        int sum = 0;
        for (WanRateDetail detail : wanRateDetail) {
            sum += detail.cur_uplink;
        }
        return sum;
    }

    public int getAllDownRate() {
        int sum = 0;
        for (WanRateDetail detail : wanRateDetail) {
            sum += detail.cur_downlink;
        }
        return sum;
    }

    public static class WanRateDetail {
        public int cur_uplink;
        public int cur_downlink;
    }
}
