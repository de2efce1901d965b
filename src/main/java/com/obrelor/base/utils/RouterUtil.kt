package com.obrelor.base.utils

import com.obrelor.base.widget.TToast
import com.obrelor.resource.R as RR

/**
 * Checks of the values typed into the router settings. The verify functions that take a whole form show the
 * warning of the first value they refuse themselves, so callers only stop on false.
 */
object RouterUtil {
    private val IP = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")

    /** A dotted IPv4 address, each part 0 to 255. */
    @JvmStatic
    fun verifyIP(ip: String?): Boolean = ip != null && IP.matches(ip)

    @JvmStatic
    fun ipToInt(ip: String): Int = ip.split(".").fold(0) { acc, part -> (acc shl 8) or (part.toInt() and 0xff) }

    /** A PPPoE (or VPN) account or password: not empty, plain ASCII. */
    @JvmStatic
    fun verifyPPPOE(value: String?): Boolean = !value.isNullOrEmpty() && RegexUtil.isASCII(value)

    /** The router's login password: 5 to 32 characters. */
    @JvmStatic
    fun verifyAdminPwd(pwd: String): Boolean {
        if (pwd.length !in 5..32 || !RegexUtil.isASCII(pwd)) {
            TToast.showToastWarning(RR.string.error_manage_wifi_pwd)
            return false
        }
        return true
    }

    /** Primary DNS required, secondary optional; both valid addresses and not the same. */
    @JvmStatic
    fun verifyDns(dns1: String, dns2: String): Boolean {
        val error = when {
            !verifyIP(dns1) -> RR.string.error_internet_invalid_dns1_tip
            dns2.isNotEmpty() && !verifyIP(dns2) -> RR.string.error_internet_invalid_dns2_tip
            dns1 == dns2 -> RR.string.error_internet_same_dns_tip
            else -> return true
        }
        TToast.showToastWarning(error)
        return false
    }

    /** A static WAN: address, mask, gateway in its network, and the DNS servers. */
    @JvmStatic
    fun verifyWanIP(ip: String, mask: String, gateway: String, dns1: String, dns2: String): Boolean {
        val error = when {
            !verifyIP(ip) -> RR.string.error_internet_invalid_ip_tip
            ip.startsWith("127.") -> RR.string.error_internet_error_ip_start_127_tip
            !verifyMask(mask) -> RR.string.error_internet_invalid_mask_tip
            ipToInt(ip) and ipToInt(mask).inv() == 0 -> RR.string.error_internet_network_ip_tip
            ipToInt(ip) or ipToInt(mask) == -1 -> RR.string.error_internet_broadcast_ip_tip
            !verifyIP(gateway) || gateway == ip
                    || ipToInt(gateway) and ipToInt(mask) != ipToInt(ip) and ipToInt(mask) -> RR.string.error_internet_invalid_gateway_tip
            dns1 == gateway -> RR.string.error_internet_dns_gateway_same
            else -> return verifyDns(dns1, dns2)
        }
        TToast.showToastWarning(error)
        return false
    }

    /** true when the VPN server is outside the phone's present network (lanIP / lanMask). */
    @JvmStatic
    fun verifyRussiaSameLan(lanIP: String, server: String, lanMask: String): Boolean {
        if (!verifyIP(lanIP) || !verifyIP(lanMask)) return true
        return ipToInt(lanIP) and ipToInt(lanMask) != ipToInt(server) and ipToInt(lanMask)
    }

    private fun verifyMask(mask: String): Boolean {
        if (!verifyIP(mask)) return false
        val bits = ipToInt(mask)
        // ones then zeros only, and neither all ones nor all zeros
        return bits != 0 && bits != -1 && (bits.inv() and (bits.inv() + 1)) == 0
    }
}
