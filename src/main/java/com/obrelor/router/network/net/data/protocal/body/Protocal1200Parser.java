/*
 * Parses a parental-control reply and mirrors every rule into an OlHostDev, so rule i in info and
 * ruleArray.get(i) describe the same rule. setPcSwitch relies on that pairing to change one rule's
 * flag in both forms at once.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMParentControl;

import java.util.ArrayList;

/**
 * 0x1200: the parental-control rules, as the message (info) and as hosts (ruleArray, same order).
 */
public class Protocal1200Parser extends BaseProtoBufParser {
    public UcMParentControl.parent_control_info info;
    public ArrayList<OlHostDev> ruleArray = new ArrayList<>();

    public Protocal1200Parser(byte[] body) throws InvalidProtocolBufferException {
        info = UcMParentControl.parent_control_info.parseFrom(body);
        resp_code = info.getRespCode();
        for (UcMParentControl.parent_control_rule rule : info.getRuleList()) {
            OlHostDev host = new OlHostDev(7);
            host.setMac(rule.getMac());
            host.host_name = rule.getDevName();
            host.setDays(rule.getDays());
            host.setTime_desc(rule.getTimeDesc());
            host.setUrls(rule.getUrls());
            host.setRestricted(rule.getRestricted());
            host.setPc_flag(rule.getPcFlag());
            ruleArray.add(host);
        }
    }

    /**
     * Switches rule index on (1) or off (0), in both forms.
     */
    public void setPcSwitch(int index, int flag) {
        // Protobuf messages are immutable, so the rule is rebuilt through builders and info is
        // replaced. An index out of range throws from getRule before info or ruleArray change.
        info = info.toBuilder().setRule(index, info.getRule(index).toBuilder().setPcFlag(flag)).build();
        ruleArray.get(index).setPc_flag(flag);
    }
}
