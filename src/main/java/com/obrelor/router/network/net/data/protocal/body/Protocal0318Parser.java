/*
 * Decodes the cloud-account reply into resp_code and account. Protobuf returns "" for an unset
 * string, so account is not null after this constructor.
 */
package com.obrelor.router.network.net.data.protocal.body;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMCloud;

/**
 * 0x0318: the cloud account the router is bound to, "" when none.
 */
public class Protocal0318Parser extends BaseProtoBufParser {
    public String account;

    public Protocal0318Parser(byte[] body) throws InvalidProtocolBufferException {
        UcMCloud.CloudAccount cloudAccount = UcMCloud.CloudAccount.parseFrom(body);
        resp_code = cloudAccount.getRespCode();
        account = cloudAccount.getAccount();
    }
}
