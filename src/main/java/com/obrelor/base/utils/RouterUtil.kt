/*
 * Validates the router's IPv4 and IPv6 settings with integer arithmetic on addresses. IPv4 strings
 * are checked for dotted form by isDotted and converted by ipToInt into a 32-bit Int. They are
 * then compared under masks: host bits all zero mark the network address, and all ones mark the
 * broadcast address. Each form check tests its faults in a fixed when order, so the branch order
 * decides which tip appears. IPv6 strings become 128-bit BigIntegers through ipv6ToBig, with '::'
 * expanded, and are compared by shifting off their host bits.
 */
package com.obrelor.base.utils

import com.obrelor.base.widget.TToast
import com.obrelor.resource.R
import java.math.BigInteger

/**
 * Checks of the addresses, accounts and passwords typed on the router's settings screens. The
 * verifyX that callers use as a whole form check (WAN, LAN, DHCP pool, DNS, admin password) show
 * the warning of the first fault themselves; the single-value checks only answer.
 */
object RouterUtil {

    /**
     * 点分十进制IP转为int，如 "192.168.0.1" -> 0xC0A80001；格式不对时为0
     */
    @JvmStatic
    fun ipToInt(ip: String?): Int {
        // split keeps empty parts, so "1..2.3" yields an empty part that toIntOrNull rejects.
        val parts = ip?.trim()?.split(".") ?: return 0
        if (parts.size != 4) return 0
        var value = 0
        for (part in parts) {
            // toIntOrNull accepts a sign and leading zeros, so "+1" and "010" pass here, whereas
            // isDotted rejects them.
            val n = part.toIntOrNull() ?: return 0
            if (n !in 0..255) return 0
            value = (value shl 8) or n
        }
        return value
    }

    @JvmStatic
    fun intToIp(ip: Int): String =
        "${(ip ushr 24) and 0xFF}.${(ip ushr 16) and 0xFF}.${(ip ushr 8) and 0xFF}.${ip and 0xFF}"

    /** Four decimal parts of 0..255 without leading zeros. */
    private fun isDotted(ip: String?): Boolean {
        val parts = ip?.split(".") ?: return false
        // Example: "00" and "01" fail, while "0" passes.
        return parts.size == 4 && parts.all { it.isNotEmpty() && it.length <= 3 && it.all(Char::isDigit) &&
                it.toInt() in 0..255 && (it == "0" || !it.startsWith("0")) }
    }

    /**
     * 单播主机地址：1.x.x.x ~ 223.x.x.x，且不是127开头的回环地址
     */
    @JvmStatic
    fun verifyIP(ip: String?): Boolean {
        if (!isDotted(ip)) return false
        // isDotted has already returned true, so ip is not null and its first part is a number
        // from 0 to 255.
        val first = ip!!.substringBefore(".").toInt()
        // This rejects 0.x.x.x, loopback 127.x.x.x, and 224 and above.
        return first in 1..223 && first != 127
    }

    @JvmStatic
    fun verifyLanIp(ip: String?): Boolean = verifyIP(ip)

    /**
     * 掩码：连续的1，长度1~30，如 255.255.255.0
     */
    @JvmStatic
    fun verifyLanMask(mask: String?): Boolean {
        if (!isDotted(mask)) return false
        val value = ipToInt(mask)
        val ones = Integer.bitCount(value)
        return ones in 1..30 && value == (-1 shl (32 - ones))
    }

    private fun isNetworkAddr(ip: Int, mask: Int) = (ip and mask.inv()) == 0

    private fun isBroadcastAddr(ip: Int, mask: Int) = (ip and mask.inv()) == mask.inv()

    /**
     * 静态IP：IP、掩码、网关、DNS；不通过时提示第一个错误
     */
    @JvmStatic
    fun verifyWanIP(ip: String, mask: String, gateway: String, dns1: String, dns2: String): Boolean {
        val tip = when {
            // This is tested before verifyIP so that a 127 address gets its own tip rather than
            // the generic invalid-address tip.
            isDotted(ip) && ip.startsWith("127.") -> R.string.error_internet_error_ip_start_127_tip
            !verifyIP(ip) -> R.string.error_internet_invalid_ip_tip
            !verifyLanMask(mask) -> R.string.error_internet_invalid_mask_tip
            // This is reached only once ip and mask have passed their checks, so both convert to
            // real values here rather than 0.
            isNetworkAddr(ipToInt(ip), ipToInt(mask)) -> R.string.error_internet_network_ip_tip
            isBroadcastAddr(ipToInt(ip), ipToInt(mask)) -> R.string.error_internet_broadcast_ip_tip
            !verifyIP(gateway) || gateway == ip ||
                    (ipToInt(gateway) and ipToInt(mask)) != (ipToInt(ip) and ipToInt(mask)) ||
                    isNetworkAddr(ipToInt(gateway), ipToInt(mask)) || isBroadcastAddr(ipToInt(gateway), ipToInt(mask)) ->
                R.string.error_internet_invalid_gateway_tip
            else -> 0
        }
        if (tip != 0) {
            TToast.showToastWarning(tip)
            return false
        }
        // DNS is checked only after the address part passes, and it shows its own tip.
        return verifyDns(dns1, dns2)
    }

    /**
     * DNS：首选必填，备用可空；两者不能相同
     */
    @JvmStatic
    fun verifyDns(dns1: String, dns2: String): Boolean {
        val tip = when {
            !verifyIP(dns1) -> R.string.error_internet_invalid_dns1_tip
            // A blank secondary server is allowed. Sameness is judged on the text as typed.
            dns2.isNotBlank() && !verifyIP(dns2) -> R.string.error_internet_invalid_dns2_tip
            dns2.isNotBlank() && dns1 == dns2 -> R.string.error_internet_same_dns_tip
            else -> 0
        }
        if (tip != 0) {
            TToast.showToastWarning(tip)
            return false
        }
        return true
    }

    /**
     * 局域网IP与掩码；不通过时提示
     */
    @JvmStatic
    fun verifyInnerLan(ip: String, mask: String): Boolean {
        val tip = when {
            !verifyLanIp(ip) -> R.string.tw_lan_invalid_lan_ip
            !verifyLanMask(mask) -> R.string.error_internet_invalid_mask_tip
            isNetworkAddr(ipToInt(ip), ipToInt(mask)) -> R.string.tw_lan_set_network_addr
            isBroadcastAddr(ipToInt(ip), ipToInt(mask)) -> R.string.tw_lan_set_broadcast_addr
            else -> 0
        }
        if (tip != 0) {
            TToast.showToastWarning(tip)
            return false
        }
        return true
    }

    /**
     * DHCP地址池：起止地址须与局域网IP同网段、不是网络/广播地址，且起始不大于结束；不通过时提示
     */
    @JvmStatic
    fun verifyInnerDhcp(startIp: String, endIp: String, lanIp: String, mask: String): Boolean {
        // lanIp and mask are not validated here, so the segment test assumes they describe a valid
        // network.
        val net = ipToInt(lanIp) and ipToInt(mask)
        val start = ipToInt(startIp)
        val end = ipToInt(endIp)
        val tip = when {
            !verifyIP(startIp) -> R.string.tw_lan_invalid_start_ip
            !verifyIP(endIp) -> R.string.tw_lan_invalid_end_ip
            (start and ipToInt(mask)) != net || (end and ipToInt(mask)) != net -> R.string.tw_lan_not_same_segment
            isNetworkAddr(start, ipToInt(mask)) || isNetworkAddr(end, ipToInt(mask)) -> R.string.tw_lan_set_network_addr
            isBroadcastAddr(start, ipToInt(mask)) || isBroadcastAddr(end, ipToInt(mask)) -> R.string.tw_lan_set_broadcast_addr
            Integer.toUnsignedLong(start) > Integer.toUnsignedLong(end) -> R.string.tw_lan_start_greater
            else -> 0
        }
        if (tip != 0) {
            TToast.showToastWarning(tip)
            return false
        }
        return true
    }

    /**
     * 俄罗斯模式服务器地址不能与当前局域网同网段；局域网地址未知时不判断
     */
    @JvmStatic
    fun verifyRussiaSameLan(lanIp: String, server: String, lanMask: String): Boolean {
        if (!isDotted(lanIp) || !isDotted(lanMask)) return true
        val mask = ipToInt(lanMask)
        // server is not checked for dotted form, and a malformed one converts to 0 before the
        // comparison.
        return (ipToInt(lanIp) and mask) != (ipToInt(server) and mask)
    }

    /**
     * PPPoE账号/密码：非空的ASCII字符，最长128
     */
    @JvmStatic
    fun verifyPPPOE(value: String): Boolean =
        value.isNotEmpty() && value.length <= 128 && RegexUtil.isASCII(value)

    /**
     * 管理员密码：5~32位ASCII字符；不通过时提示
     */
    @JvmStatic
    fun verifyAdminPwd(pwd: String): Boolean {
        // Non-ASCII characters fail the second test, so the length here equals the byte count.
        if (pwd.length !in 5..32 || !RegexUtil.isASCII(pwd)) {
            TToast.showToastWarning(R.string.error_manage_wifi_pwd)
            return false
        }
        return true
    }

    /** The 128-bit value of an IPv6 address written in hex groups ("2001:db8::1"), or null. */
    private fun ipv6ToBig(ip: String?): BigInteger? {
        val text = ip?.trim()?.lowercase() ?: return null
        // The shortest accepted text is "::", which expands to all zero groups.
        if (text.isEmpty() || text.count { it == ':' } < 2) return null
        val halves = text.split("::")
        // More than one "::" is rejected. With exactly one, the missing groups are filled with
        // zeros between head and tail.
        if (halves.size > 2) return null
        val head = if (halves[0].isEmpty()) emptyList() else halves[0].split(":")
        val tail = if (halves.size < 2 || halves[1].isEmpty()) emptyList() else halves[1].split(":")
        val groups = head.size + tail.size
        // Without "::" there must be exactly 8 groups. With it, at most 7 may be written, so "::"
        // stands for at least one zero group.
        if ((halves.size == 1 && groups != 8) || (halves.size == 2 && groups > 7)) return null
        if ((head + tail).any { it.isEmpty() || it.length > 4 || !it.all { c -> c in '0'..'9' || c in 'a'..'f' } }) return null
        // Example: "2001:db8::1" has head [2001, db8] and tail [1], so five "0" groups are
        // inserted between them.
        val all = head + List(8 - groups) { "0" } + tail
        return all.fold(BigInteger.ZERO) { acc, g -> acc.shiftLeft(16).or(BigInteger(g, 16)) }
    }

    /**
     * IPv6单播地址：不能是未指定(::)、回环(::1)、组播(ff00::/8)；链路本地(fe80::/10)只可作网关
     */
    @JvmStatic
    fun verifyIPv6(ip: String, isGateway: Boolean = false): Boolean {
        val value = ipv6ToBig(ip) ?: return false
        // top holds the first group as a 16-bit number, for example 0xfe80 for a link-local
        // address.
        val top = value.shiftRight(112).toInt()
        return when {
            value == BigInteger.ZERO || value == BigInteger.ONE -> false
            top and 0xFF00 == 0xFF00 -> false
            // fe80::/10 covers first groups fe80 through febf. Masking with 0xFFC0 keeps the ten
            // prefix bits.
            top and 0xFFC0 == 0xFE80 -> isGateway
            else -> true
        }
    }

    /** Whether the gateway lies in the address's network of [prefix] bits. */
    @JvmStatic
    fun verifyIPv6AndGateway(ip: String, gateway: String, prefix: Int): Boolean {
        val a = ipv6ToBig(ip) ?: return false
        val b = ipv6ToBig(gateway) ?: return false
        // Example: with prefix 64, the first four groups are compared, so 2001:db8:1:2::10 and
        // 2001:db8:1:2::1 match.
        return a.shiftRight(128 - prefix) == b.shiftRight(128 - prefix)
    }

    /** Whether the two are the same address, however each is written. */
    @JvmStatic
    fun verifyIPv6Same(ip: String, gateway: String): Boolean {
        val a = ipv6ToBig(ip) ?: return false
        // Values are compared rather than text, so "2001:db8::1" equals "2001:0db8:0:0:0:0:0:1". A
        // gateway that cannot be parsed becomes null, which gives false.
        return a == ipv6ToBig(gateway)
    }
}
