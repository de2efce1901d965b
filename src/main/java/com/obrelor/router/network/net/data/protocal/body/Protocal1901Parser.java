/*
 * Parses the full Wi-Fi configuration reply once into a final field and stores its response code.
 * getWlanCfgAll returns that same message for the whole life of the object.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wlan;

/**
 * 0x1901: every Wi-Fi network of the router.
 */
public class Protocal1901Parser extends BaseProtoBufParser {
    private final Wlan.WlanCfgAll wlanCfgAll;

    public Protocal1901Parser(byte[] body) throws InvalidProtocolBufferException {
        wlanCfgAll = Wlan.WlanCfgAll.parseFrom(body);
        resp_code = wlanCfgAll.getRespCode();
    }

    public Wlan.WlanCfgAll getWlanCfgAll() {
        return wlanCfgAll;
    }
}
