/*
 * Gathers network helpers backed by the application from Utils.getApp(). They cover connectivity
 * and Wi-Fi checks, an HTTP reachability probe on a worker thread, and lookups of local IP,
 * gateway, netmask and SSID, plus a Wi-Fi state broadcast receiver. SSID and gateway are cached in
 * object-level fields that NetStateReceiver clears on disconnect and refills on connect; the
 * netmask is cached on first read and the receiver never touches it. setWiFiChangeListener
 * registers the receiver lazily. unRegisterNetState drops it, so a later listener call starts a
 * fresh receiver with no listeners.
 */
package com.obrelor.base.utils

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.content.Context.WIFI_SERVICE
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.TextUtils

import com.blankj.utilcode.util.NetworkUtils
import com.elvishew.xlog.XLog

import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.SocketException
import java.net.URL
import java.util.ArrayList
import java.util.Locale

import kotlin.jvm.JvmStatic

object NetworkUtil {

    /**
     * Empty means not yet read or cleared by the receiver; the getters refetch whenever they see
     * it.
     */
    private var mWiFiSsid = ""
    private var mGatewayIp = ""
    private var mNetMask = ""

    @JvmStatic
    private fun intToIp(ipInt: Int): String {
        // WifiManager packs the first octet into the lowest byte, so bytes are read from low to
        // high: 0x0100A8C0 yields 192.168.0.1.
        val sb = StringBuilder()
        sb.append(ipInt and 0xFF).append(".")
        sb.append(ipInt shr 8 and 0xFF).append(".")
        sb.append(ipInt shr 16 and 0xFF).append(".")
        sb.append(ipInt shr 24 and 0xFF)
        return sb.toString()
    }

    @JvmStatic
    fun isNetworkOnline(listener: NetConnectListener) {
        var isNetOk = false
        // Each call starts a new thread, and the listener is invoked on that thread, not on the
        // caller's.
        Thread {
            try {
                // The probe address can be replaced through the app.net.probeUrl system property.
                val url = URL(System.getProperty("app.net.probeUrl", "https://www.router-vendor.example"))
                val connection = url.openConnection() as HttpURLConnection
                try {
                    // Only an exact 200 counts as online; any other code, or any exception while
                    // opening or reading, reports false.
                    if (connection.responseCode == 200) {
                        isNetOk = true
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (ignore: Exception) {
            }
            // Reached exactly once per probe, whatever happened above.
            listener.onNetConnect(isNetOk)
        }.start()

    }


    @JvmStatic
    private fun getActiveNetworkInfo(): NetworkInfo? {
        val cm = Utils.getApp().getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo
    }

    /**
     * Open the settings of wireless.
     *
     */
    @JvmStatic
    fun openWirelessSettings() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an activity.
        Utils.getApp().startActivity(Intent(Settings.ACTION_WIFI_SETTINGS).setFlags(FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun isNetWorkIsConnected():Boolean{
        // Delegates to the utilcode library's NetworkUtils instead of the ConnectivityManager
        // calls used elsewhere in this object.
        return NetworkUtils.isConnected()
    }


    /**
     * Return whether wifi is enabled.
     *
     * @return `true`: enabled<br></br>`false`: disabled
     * [android.Manifest.permission.ACCESS_WIFI_STATE]
     */
    @JvmStatic
    fun getWifiEnabled(): Boolean {
        @SuppressLint("WifiManagerLeak") val wifiManager =
                Utils.getApp().getSystemService(WIFI_SERVICE) as WifiManager
        return wifiManager.isWifiEnabled
    }

    /**
     * Set the wifi enabled.
     *
     * @param enabled `true`: enabled<br></br>`false`: disabled
     * [android.Manifest.permission.CHANGE_WIFI_STATE]
     */
    @JvmStatic
    fun setWifiEnabled(enabled: Boolean) {
        @SuppressLint("WifiManagerLeak") val wifiManager =
                Utils.getApp().getSystemService(WIFI_SERVICE) as WifiManager
        // Skips the call when Wi-Fi is already in the requested state.
        if (enabled == wifiManager.isWifiEnabled) {
            return
        }
        wifiManager.setWifiEnabled(enabled)
    }

    @JvmStatic
    fun isWifiConnected(): Boolean {
        val cm = Utils.getApp().getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo
        // False when there is no active network or when it is not of the Wi-Fi type.
        return ni != null && ni.type == ConnectivityManager.TYPE_WIFI
    }

    @JvmStatic
    fun is4GOpen(): Boolean {
        val connectivityManager = Utils.getApp().getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val state: NetworkInfo? = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        // The ?. calls turn a missing mobile NetworkInfo into false; CONNECTING counts as open as
        // well as CONNECTED.
        return state?.state == NetworkInfo.State.CONNECTED || state?.state == NetworkInfo.State.CONNECTING
    }


    /**
     * 获得IP地址
     */
    @JvmStatic
    fun getIpAddressByWifi(): String {
        // Prefers the first IPv4 address on any up, non-loopback interface, which need not be the
        // Wi-Fi one. Only when none is found does it fall back to the Wi-Fi connection info.
        var ipStr = getIPAddress(true)
        if(ipStr.isEmpty()){
            val wifiManager = Utils.getApp().getSystemService(WIFI_SERVICE) as WifiManager
            ipStr = intToIp(wifiManager.connectionInfo.ipAddress)
        }
        return ipStr
    }

    @JvmStatic
    fun getGatewayIp(): String {
        // Cached after the first read; the receiver clears this cache on disconnect and refreshes
        // it on connect.
        if (mGatewayIp.isEmpty()) {
            mGatewayIp = getGatewayAddr()
        }
        return mGatewayIp
    }

    @JvmStatic
    fun getNetMask(): String {
        if (mNetMask.isEmpty()){
            mNetMask = getMaskAddr()
        }
        return mNetMask
    }

    @JvmStatic
    private fun getGatewayAddr(): String {
        @SuppressLint("WifiManagerLeak") val wifiManager =
                Utils.getApp().getSystemService(WIFI_SERVICE) as WifiManager
        return intToIp(wifiManager.dhcpInfo.gateway)
    }

    @JvmStatic
    private fun getMaskAddr(): String {
        @SuppressLint("WifiManagerLeak") val wifiManager =
                Utils.getApp().getSystemService(WIFI_SERVICE) as WifiManager
        val mask = intToIp(wifiManager.dhcpInfo.netmask)
        return if (TextUtils.equals("0.0.0.0", mask)) "255.255.255.0" else mask
    }

    /**
     * Return the ip address.
     *
     * @param useIPv4 True to use ipv4, false otherwise.
     * @return the ip address
     */
    @JvmStatic
    private fun getIPAddress(useIPv4: Boolean): String {
        try {
            val nis = NetworkInterface.getNetworkInterfaces()
            while (nis.hasMoreElements()) {
                nis.nextElement().let { ni ->
                    if(!ni.isUp) return@let
                    ni.inetAddresses.let {
                        while (it.hasMoreElements()){
                            it.nextElement().let {inetAddress ->
                                if(!inetAddress.isLoopbackAddress){
                                    val hostAddress = inetAddress.hostAddress
                                    // Any address containing a colon is treated as IPv6.
                                    val isIPv4: Boolean = hostAddress.indexOf(':') < 0
                                    if (useIPv4) {
                                        if (isIPv4) return hostAddress
                                    } else {
                                        if (!isIPv4) {
                                            // For IPv6 the zone suffix after '%' is cut off before
                                            // upper-casing, so fe80::1%wlan0 becomes FE80::1.
                                            val index = hostAddress.indexOf('%')
                                            return if (index < 0) hostAddress.uppercase(Locale.getDefault()) else hostAddress.substring(
                                                    0,
                                                    index
                                            ).uppercase(Locale.getDefault())
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        // Empty when no address matches or enumeration failed; getIpAddressByWifi tests for this
        // to fall back.
        return ""
    }


    /**
     * 当前连接的SSID
     */
    @JvmStatic
    fun getWiFiSsid(): String {
        // An empty cached value triggers a fresh read on every call until a non-empty SSID is
        // obtained.
        if (mWiFiSsid.isEmpty()) {
            mWiFiSsid = getSSID()
        }
        return mWiFiSsid
    }

    @JvmStatic
    private fun getSSID(): String {
        var systemCfgSsid = ""
        val wifiMgr = Utils.getApp().applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        val info: WifiInfo = wifiMgr.connectionInfo ?: return ""
        var ssid = info.ssid
        // The connection info wraps a known SSID in double quotes, which are stripped here; the
        // literal <unknown ssid> instead sends the code to the saved-configuration fallback below.
        if (!TextUtils.isEmpty(ssid) && ssid != "<unknown ssid>") {
            if (ssid.length > 2 && ssid[0] == '"' && ssid[ssid.length - 1] == '"') {
                ssid = ssid.substring(1, ssid.length - 1)
            }
            return ssid
        }
        // Fall back to the SSID of the saved configuration with the current network id
        val currIndex = info.networkId
        // The SSID taken from a saved configuration is returned as stored, without stripping
        // quotes, and stays empty if no configuration has the current network id.
        val configNetworkList = wifiMgr.configuredNetworks
        for (wifiConfiguration in configNetworkList) {
            if (wifiConfiguration.networkId == currIndex) {
                systemCfgSsid = wifiConfiguration.SSID
                break
            }
        }
        XLog.i("current ssid = $systemCfgSsid")
        return systemCfgSsid
    }

    private var mNetState: NetStateReceiver? = null

    @JvmStatic
    private fun registerNetState() {
        // The filter listens only for Wi-Fi network state changes.
        mNetState = NetStateReceiver()
        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        Utils.getApp().registerReceiver(mNetState, filter)
    }

    @JvmStatic
    fun unRegisterNetState() {
        // Does nothing when no receiver is registered; clearing the field lets
        // setWiFiChangeListener register a new one later.
        mNetState?.also {
            Utils.getApp().unregisterReceiver(mNetState)
            mNetState = null
        }
    }

    @JvmStatic
    fun setWiFiChangeListener(listener: NetChangeListener) {
        // Registration happens only for the first listener; later listeners join the same
        // receiver.
        if (mNetState == null) {
            registerNetState()
        }
        mNetState?.setChangeListener(listener)
    }

    @JvmStatic
    fun removeListener(){
        // Removes the most recently added listener, not a particular one.
        mNetState?.let {
            mNetState?.removeListener()
        }
    }

    interface NetConnectListener {
        fun onNetConnect(isConnected: Boolean)
    }

    interface NetChangeListener {
        fun onNetChange(isConnected: Boolean)
    }

    class NetStateReceiver : BroadcastReceiver() {

        /**
         * Used as a stack: only the last added listener receives callbacks, and removeListener
         * pops that one.
         */
        private val mListenerArr: MutableList<NetChangeListener> = ArrayList()

        fun setChangeListener(listener: NetChangeListener) {
            mListenerArr.add(listener)
        }

        fun removeListener(){
            if(mListenerArr.isNotEmpty()){
                mListenerArr.removeLast()
            }
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            // Both the intent and its EXTRA_NETWORK_INFO extra are asserted non-null with !!.
            if (intent!!.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                val parcelable = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                if (parcelable!!.state == NetworkInfo.State.DISCONNECTED) {
                    XLog.d("=========> 已断开WiFi：$mWiFiSsid")
                    // Clears the cached gateway and SSID so the next getter call rereads them; the
                    // cached netmask is left as is.
                    mGatewayIp = ""
                    mWiFiSsid = ""
                    if (mListenerArr.isNotEmpty()) {
                        mListenerArr[mListenerArr.size - 1].onNetChange(false)
                    }
                } else if (parcelable.state == NetworkInfo.State.CONNECTED) {
                    // Refills both caches right away; states other than CONNECTED and DISCONNECTED
                    // change nothing and notify no one.
                    mGatewayIp = getGatewayAddr()
                    mWiFiSsid = getSSID()
                    XLog.d("=========> 已连接WiFi：$mWiFiSsid")
                    if (mListenerArr.isNotEmpty()) {
                        mListenerArr[mListenerArr.size - 1].onNetChange(true)
                    }
                }
            }
        }
    }

}
