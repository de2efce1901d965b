package com.obrelor.router.network.net.cloud;

import com.obrelor.router.network.net.data.protocal.BaseResult;

/**
 * The account's push-notification switches on the assign server (1 on): notifications at all, and
 * whether they show the time.
 */
public class CmdNotificatonResult extends BaseResult {
    public int notificationEnable;
    public int notificationTimeEnable;
}
