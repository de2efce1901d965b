package com.obrelor.old.router.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.socket.SocketManagerLocal;

/**
 * Wi-Fi network switches for the older routers: when the phone joins a network, the local socket is reset so
 * that a router on the LAN is reached on the new network.
 */
public class NetworkSwitchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED
                && NetWorkUtils.getmLinkType() == Constants.LinkType.LOCAL_LINK) {
            SocketManagerLocal.getInstance().resetSocket();
        }
    }
}
