package com.obrelor.old.router.util;

import android.content.Context;
import android.text.TextUtils;

import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;

import java.nio.charset.StandardCharsets;

/**
 * Checks of what the user typed on the older routers' screens.
 */
public class DetectedDataValidation {

    /**
     * Every value filled; else a toast names the first empty field (by its label) and false.
     */
    public static boolean VerifyEmptyField(Context context, int[] labels, String[] values) {
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.isEmpty(values[i])) {
                CustomToast.ShowCustomToast(context.getString(R.string.common_input_empty_format, context.getString(labels[i])));
                return false;
            }
        }
        return true;
    }

    /**
     * A Wi-Fi name of 1 to maxBytes bytes (UTF-8).
     */
    public static boolean VerifySSID(String ssid, int maxBytes) {
        int length = ssid == null ? 0 : ssid.getBytes(StandardCharsets.UTF_8).length;
        return length > 0 && length <= maxBytes;
    }

    /**
     * A Wi-Fi password of 8 to 63 printable ASCII characters.
     */
    public static boolean VerifySSIDPwd(String password) {
        return password != null && password.matches("[\\x20-\\x7E]{8,63}");
    }

    /**
     * A Wi-Fi password set in the guide or on an AP: 8 to 63 printable ASCII characters without
     * spaces.
     */
    public static boolean VerifySettingGuideWiFiPassword(String password) {
        return password != null && password.matches("[\\x21-\\x7E]{8,63}");
    }

    /**
     * A rate typed by hand: a whole number from 0 (no limit) up to max.
     */
    public static boolean VerifyHandBandwidthControl(int max, String rate) {
        try {
            int value = Integer.parseInt(rate);
            return value >= 0 && value <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A login password of 1 to 32 printable ASCII characters other than the space.
     */
    public static boolean VerifyPassword(String password) {
        return password != null && password.matches("[\\x21-\\x7E]{1,32}");
    }

    /**
     * A strong Wi-Fi password: 8 to 63 printable ASCII characters with upper and lower case
     * letters, digits and other characters.
     */
    public static boolean isComplexityMatches(String password) {
        return VerifySSIDPwd(password) && password.matches(".*[A-Z].*") && password.matches(".*[a-z].*")
                && password.matches(".*[0-9].*") && password.matches(".*[^A-Za-z0-9].*");
    }

    /**
     * A PPPoE account or password: 1 to 64 printable ASCII characters.
     */
    public static boolean VerifyPPPOE(String text) {
        return text != null && text.matches("[\\x20-\\x7E]{1,64}");
    }

    /**
     * An IPv4 address in dotted form, each part 0 to 255.
     */
    public static boolean VerifyIP(String ip) {
        return ip != null && ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    /**
     * Static WAN addresses: a host address and gateway in one subnet of a valid mask, and the DNS
     * servers (the second may be empty); else a toast names the first fault and false.
     */
    public static boolean verifyWanIP(Context context, String ip, String mask, String gateway, String dns1, String dns2) {
        if (!VerifyIP(dns1)) {
            CustomToast.ShowCustomToast(R.string.error_internet_invalid_dns1_tip);
            return false;
        }
        return msVerifyWanIP(context, ip, mask, gateway, dns1, dns2);
    }

    /**
     * As verifyWanIP, with both DNS servers optional (a dual-access link's own addresses).
     */
    public static boolean msVerifyWanIP(Context context, String ip, String mask, String gateway, String dns1, String dns2) {
        if (!VerifyIP(ip)) {
            CustomToast.ShowCustomToast(R.string.error_internet_invalid_ip_tip);
            return false;
        }
        if (ip.startsWith("127.")) {
            CustomToast.ShowCustomToast(R.string.error_internet_error_ip_start_127_tip);
            return false;
        }
        long maskBits = VerifyIP(mask) ? toLong(mask) : 0;
        // a mask is ones then zeros, neither all ones nor none
        if (maskBits == 0 || maskBits == 0xFFFFFFFFL || ((~maskBits & 0xFFFFFFFFL) + 1 & ~maskBits & 0xFFFFFFFFL) != 0) {
            CustomToast.ShowCustomToast(R.string.error_internet_invalid_mask_tip);
            return false;
        }
        long host = toLong(ip) & ~maskBits & 0xFFFFFFFFL;
        if (host == 0) {
            CustomToast.ShowCustomToast(R.string.error_internet_network_ip_tip);
            return false;
        }
        if (host == (~maskBits & 0xFFFFFFFFL)) {
            CustomToast.ShowCustomToast(R.string.error_internet_broadcast_ip_tip);
            return false;
        }
        if (!VerifyIP(gateway) || gateway.equals(ip) || (toLong(gateway) & maskBits) != (toLong(ip) & maskBits)) {
            CustomToast.ShowCustomToast(R.string.error_internet_invalid_gateway_tip);
            return false;
        }
        if (!TextUtils.isEmpty(dns1) && !VerifyIP(dns1)) {
            CustomToast.ShowCustomToast(R.string.error_internet_invalid_dns1_tip);
            return false;
        }
        if (!TextUtils.isEmpty(dns2) && !VerifyIP(dns2)) {
            CustomToast.ShowCustomToast(R.string.error_internet_invalid_dns2_tip);
            return false;
        }
        if (!TextUtils.isEmpty(dns2) && dns2.equals(dns1)) {
            CustomToast.ShowCustomToast(R.string.error_internet_same_dns_tip);
            return false;
        }
        return true;
    }

    /**
     * A hand-typed VLAN id of a Mesh router's WAN port: 4 to 4094.
     */
    public static boolean VerifyMalaysiaWanIdOrLanIdLength(String id) {
        return isNumberIn(id, 4, 4094);
    }

    /**
     * A hand-typed VLAN id on a router reporting is_malay: 2 to 4094.
     */
    public static boolean VerifyAustraliaWanIdOrLanIdLength(String id) {
        return isNumberIn(id, 2, 4094);
    }

    /**
     * A hand-typed VLAN id on such a router with IPTV (mode_enable 2): 2 to 4094.
     */
    public static boolean VerifyIptvWanIdOrLanIdLength(String id) {
        return isNumberIn(id, 2, 4094);
    }

    private static boolean isNumberIn(String text, int min, int max) {
        if (text == null || !text.matches("\\d{1,5}")) return false;
        int value = Integer.parseInt(text);
        return value >= min && value <= max;
    }

    private static long toLong(String ip) {
        long value = 0;
        for (String part : ip.split("\\.")) {
            value = value << 8 | Integer.parseInt(part);
        }
        return value;
    }
}
