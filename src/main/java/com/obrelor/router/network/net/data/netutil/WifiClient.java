/*
 * Reads the phone's Wi-Fi gateway, own address and netmask from WifiManager's DhcpInfo and formats
 * each one as dotted IPv4 text. The three getters share dhcpInfo and ipText, and each returns ""
 * when the service, the info or the address is missing.
 */
package com.obrelor.router.network.net.data.netutil;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/**
 * Addresses of the Wi-Fi network the phone is on.
 */
public class WifiClient {

    /**
     * The Wi-Fi gateway, "" when the phone has none.
     */
    public static String getGayway(Context context) {
        DhcpInfo info = dhcpInfo(context);
        return info == null ? "" : ipText(info.gateway);
    }

    public static String getPhoneWiFiIP(Context context) {
        DhcpInfo info = dhcpInfo(context);
        return info == null ? "" : ipText(info.ipAddress);
    }

    public static String getGateWayMask(Context context) {
        DhcpInfo info = dhcpInfo(context);
        return info == null ? "" : ipText(info.netmask);
    }

    private static DhcpInfo dhcpInfo(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getDhcpInfo();
    }

    /**
     * DhcpInfo keeps addresses little-endian; 0 (none) gives "".
     */
    private static String ipText(int address) {
        if (address == 0) {
            return "";
        }
        return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + ((address >> 24) & 0xFF);
    }
}
