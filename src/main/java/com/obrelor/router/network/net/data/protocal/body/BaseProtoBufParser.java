package com.obrelor.router.network.net.data.protocal.body;

import com.obrelor.router.network.net.data.protocal.BaseResult;

/**
 * Result of a router command. resp_code 0 and 14 are success, 18 means not logged in.
 */
public class BaseProtoBufParser extends BaseResult {
    public int resp_code;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{resp_code=" + resp_code + "}";
    }
}
