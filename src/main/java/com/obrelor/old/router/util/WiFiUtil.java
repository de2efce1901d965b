package com.obrelor.old.router.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Joins the phone to a Wi-Fi network again after the router's Wi-Fi changed.
 */
public class WiFiUtil {
    private static final int CHECKS = 10;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int networkId = -1;

    public interface ReconnectListener {
        void success();

        /**
         * what -1: the network could not be added (the user joins it by hand); 0: not joined in time.
         */
        void failure(int what);
    }

    public WiFiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan() {
        wifiManager.startScan();
    }

    /**
     * A network ssid with password; type 1 open, 3 WPA.
     */
    public WifiConfiguration createWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == 3) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    public void addNetWork(WifiConfiguration config) {
        networkId = wifiManager.addNetwork(config);
        if (networkId != -1) {
            wifiManager.enableNetwork(networkId, true);
        }
    }

    /**
     * Waits up to ten seconds for the phone to be on one of ssids.
     */
    public void reconnectWiFiAsync(List<String> ssids, List<String> passwords, ReconnectListener listener) {
        if (networkId == -1) {
            listener.failure(-1);
            return;
        }
        check(ssids, listener, 0);
    }

    /**
     * Joins network netId again and waits up to ten seconds for the phone to be on ssid.
     */
    public void reconnectWiFiAsync(String ssid, int netId, ReconnectListener listener) {
        if (netId == -1) {
            listener.failure(-1);
            return;
        }
        wifiManager.enableNetwork(netId, true);
        check(java.util.Collections.singletonList(ssid), listener, 0);
    }

    private void check(List<String> ssids, ReconnectListener listener, int count) {
        WifiInfo info = wifiManager.getConnectionInfo();
        String current = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        if (ssids.contains(current)) {
            listener.success();
        } else if (count >= CHECKS) {
            listener.failure(0);
        } else {
            handler.postDelayed(() -> check(ssids, listener, count + 1), 1000);
        }
    }

    /**
     * The Wi-Fi network the phone is on, "NULL" when none.
     */
    public String getWifiInfo() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getNetworkId() == -1 ? "NULL" : info.getSSID().replace("\"", "");
    }

    /**
     * The id of the network the phone is on (or the one last added), -1 when none.
     */
    public int getNetworkId() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getNetworkId() == -1 ? networkId : info.getNetworkId();
    }

    /**
     * Leaves network id (the router's Wi-Fi changed, so the phone joins again).
     */
    public void disconnectWifi(int id) {
        wifiManager.disableNetwork(id);
        wifiManager.disconnect();
    }
}
