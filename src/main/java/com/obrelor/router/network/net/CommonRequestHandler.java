package com.obrelor.router.network.net;

import com.obrelor.router.network.net.data.AccountBean;
import com.obrelor.router.network.net.data.ICompletionListener;

/**
 * Requests shared by several older-router screens.
 */
public class CommonRequestHandler {

    /**
     * Mesh login with the signed-in cloud account as the user name.
     */
    public static void requestMeshLoginRouter(AccountBean account, String password, ICompletionListener listener) {
        NetWorkUtils.getInstence().getmRequestManager().requestMeshLoginRouter(
                account == null ? "" : account.getAccountId(), password, listener);
    }
}
