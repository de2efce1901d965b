package com.obrelor.router.network.net.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.util.AppUtils;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.netutil.WifiClient;
import com.obrelor.router.network.net.socket.SocketManagerLocal;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the older routers' modules: the managed router's capabilities and family, sizes,
 * the keyboard and frame lengths.
 */
public class Utils {
    private static final String[] MESH_FAMILY = {"mw"};
    private static final String[] G0_FAMILY = {"g0"};
    private static final String[] ENTERPRISE_FAMILY = {"em", "ec"};
    private static final String[] AX_MTK_FAMILY = {"ax3", "ax9", "ax18", "ax30", "rx9", "tx9", "tx27", "tr27"};
    private static final String[] AX_RTK_FAMILY = {"ax1", "ax2", "rx1", "rx2", "tx1", "tx2", "cx1", "cx2"};
    private static final String[] NO_WPA3_FAMILY = {"mesh3x", "omni wifi 6 lite"};
    private static final String[] HIDE_IPV6_LAN_FAMILY = {"mx3", "mesh3x"};

    /**
     * Whether the managed router supports command cmd.
     */
    public static boolean IsModleCmdAlive(int cmd) {
        Protocal0100Parser baseInfo = NetWorkUtils.getInstence().getBaseInfo();
        return baseInfo != null && IsModleCmdAlive(baseInfo.modes, cmd);
    }

    public static boolean IsModleCmdAlive(List<Integer> modes, int cmd) {
        return modes != null && modes.contains(cmd);
    }

    /**
     * The phone's time zone as "GMT+hh:mm", for the router.
     */
    public static String getCurrentTimeZone() {
        int minutes = java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(java.util.Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    /**
     * The language of the help pictures: the phone's language code, "tw" for Chinese outside
     * mainland China.
     */
    public static String getLanguageForPlugin() {
        java.util.Locale locale = java.util.Locale.getDefault();
        return "zh".equals(locale.getLanguage()) && !"CN".equals(locale.getCountry()) ? "tw" : locale.getLanguage();
    }

    /**
     * A cloud account is signed in.
     */
    public static boolean isLoginCloudAccount() {
        return !TextUtils.isEmpty(NetWorkUtils.getInstence().getUserName());
    }

    public static boolean isMeshDevices(Protocal0100Parser parser) {
        return parser != null && inFamily(parser.model, MESH_FAMILY);
    }

    public static boolean isGoDevice(Protocal0100Parser parser) {
        return parser != null && inFamily(parser.model, G0_FAMILY);
    }

    /**
     * The managed router opens the G0 main screen.
     */
    public static boolean goToMain() {
        return isGoDevice(NetWorkUtils.getInstence().getBaseInfo());
    }

    public static boolean isEnterpriseSeries(String model) {
        return inFamily(model, ENTERPRISE_FAMILY);
    }

    public static boolean isAxMtkSeries(String model) {
        return inFamily(model, AX_MTK_FAMILY);
    }

    public static boolean isUnSupportWpa3Series(String model) {
        return inFamily(model, NO_WPA3_FAMILY);
    }

    public static boolean isAxRtkSeries(String model) {
        return inFamily(model, AX_RTK_FAMILY) && !isAxMtkSeries(model);
    }

    /**
     * Models whose IPv6 LAN settings stay hidden for now, whatever the router reports.
     */
    public static boolean isTempHideIpv6Lan(String model) {
        return inFamily(model, HIDE_IPV6_LAN_FAMILY);
    }

    private static boolean inFamily(String model, String[] family) {
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        String name = model.toLowerCase(Locale.ROOT);
        for (String prefix : family) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An encrypted body is padded to whole 16-byte blocks.
     */
    public static int alignTheLengthByEncrypt(int length) {
        return (length + 15) / 16 * 16;
    }

    public static String formatHex(int value) {
        return String.format(Locale.ROOT, "0x%04x", value);
    }

    /**
     * The app process still holds what the older modules were started with.
     */
    public static boolean isAppAlive(Context context, String tag) {
        boolean alive = NetWorkUtils.getInstence().isBound();
        LogUtil.i(tag, "app alive: " + alive);
        return alive;
    }

    public static void reStartApp() {
        AppUtils.relaunchApp(true);
    }

    /**
     * A fresh random password of 16 letters and digits.
     */
    public static String generateVerPsw() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        SecureRandom random = new SecureRandom();
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            password.append(chars.charAt(random.nextInt(chars.length())));
        }
        return password.toString();
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideSofe(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Whether text fits in maxBytes bytes in UTF-8 (its callers refuse a name that does not).
     */
    public static boolean checkStringByte(String text, int maxBytes) {
        return text != null && text.getBytes(StandardCharsets.UTF_8).length <= maxBytes;
    }

    /**
     * The phone's Wi-Fi MAC address as the Wi-Fi service reports it, "" when unknown.
     */
    @SuppressWarnings("deprecation")
    public static String getMacAddr() {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) NetWorkUtils.getInstence().getMain().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * The key of a host's logo picture (mipmap "device_logo_" + key): its type by MAC when the app
     * knows one, else its name in lower case letters and digits.
     */
    public static String getDeviceLogoKey(OlHostDev dev) {
        String type = NetWorkUtils.getInstence().getHostNameMap().get(dev.getMac());
        String key = TextUtils.isEmpty(type) ? dev.getHostDeviceName() : type;
        return key == null ? "" : key.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /**
     * A host's type by MAC, "other" when unknown.
     */
    public static String getDevTypeNmae(String mac) {
        String type = NetWorkUtils.getInstence().getHostNameMap().get(mac);
        return TextUtils.isEmpty(type) ? "other" : type;
    }

    public static int getDeviceBg(OlHostDev dev) {
        return getDeviceBg(dev.getMac());
    }

    /**
     * The background behind a host's logo.
     */
    public static int getDeviceBg(String mac) {
        return R.mipmap.device_bg_other;
    }

    /**
     * At most the first five characters of name, shown where a host has no logo.
     */
    public static String getFiveFormatName(String name) {
        return name == null ? "" : name.length() > 5 ? name.substring(0, 5) : name;
    }

    /**
     * value with at most one decimal ("12.5", "3").
     */
    public static String getValidFloatOneDecimal(float value) {
        String text = String.format(Locale.ROOT, "%.1f", value);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /**
     * The 4G03 V4 router, whose Wi-Fi has no two-band name.
     */
    public static boolean is4G03V4(String model) {
        return model != null && model.toLowerCase(Locale.ROOT).replace(" ", "").startsWith("4g03v4");
    }

    /**
     * A data amount in bytes as B, KB, MB or GB with two decimals.
     */
    public static String formatSizeLte(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, unit == 0 ? "%.0f%s" : "%.2f%s", size, units[unit]);
    }

    /**
     * The phone's language and country, "en_US".
     */
    public static String getLanguageAndLocation() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * The phone's address on its Wi-Fi.
     */
    public static String getWlanCurrentIp() {
        return com.obrelor.router.network.net.data.netutil.WifiClient.getPhoneWiFiIP(NetWorkUtils.getInstence().getMain());
    }

    /**
     * The MAC address (BSSID) of the Wi-Fi the phone is connected to, "" when unknown.
     */
    @SuppressWarnings("deprecation")
    public static String getConnectedWifiMacAddress(Context context) {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String bssid = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getBSSID();
        return bssid == null ? "" : bssid;
    }

    /**
     * The G0 product type of a model, the key of its picture (mipmap "tenda_" + type): the model
     * in lower case letters and digits, "unknown" when none.
     */
    public static String getG0ProductType(String model) {
        String key = model == null ? "" : model.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        return key.isEmpty() ? "unknown" : key;
    }

    /**
     * The picture of a host by MAC (mipmap "device_logo_" + its type), 0 when there is none.
     */
    public static int getDeviceLogId(String mac) {
        Context context = NetWorkUtils.getInstence().getMain();
        return context.getResources().getIdentifier("device_logo_" + getDevTypeNmae(mac), "mipmap", context.getPackageName());
    }

    /**
     * The picture without shadow of a host by its maker (or, unknown, its MAC's type), mipmap
     * "device_logo_" + that + "_no_shadow"; 0 when there is none.
     */
    public static int getDeviceLogNoShadowId(String mac, String factoryName) {
        Context context = NetWorkUtils.getInstence().getMain();
        String type = TextUtils.isEmpty(factoryName) ? getDevTypeNmae(mac) : factoryName.toLowerCase(Locale.ROOT);
        return context.getResources().getIdentifier("device_logo_" + type + "_no_shadow", "mipmap", context.getPackageName());
    }

    /**
     * Whether text starts with one of the prefixes, case ignored.
     */
    public static boolean startsWithIgnoreCase(String[] prefixes, String text) {
        for (String prefix : prefixes) {
            if (text != null && text.regionMatches(true, 0, prefix, 0, prefix.length())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether text holds a Chinese character.
     */
    public static boolean isChinese(String text) {
        return text != null && text.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /**
     * The local link goes to the phone's Wi-Fi gateway again.
     */
    public static void resetLocalIP() {
        SocketManagerLocal.getInstance().resetSocket(WifiClient.getGayway(NetWorkUtils.getInstence().getMain()));
    }

    /**
     * Keeps a field within maxBytes bytes (UTF-8) and without emoji, cutting what goes beyond.
     */
    public static class EditChangedListener implements TextWatcher {
        private final int maxBytes;

        public EditChangedListener(int maxBytes) {
            this.maxBytes = maxBytes;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            String kept = text.replaceAll("[\\x{1F000}-\\x{1FFFF}\\x{2600}-\\x{27BF}]", "");
            while (!checkStringByte(kept, maxBytes)) {
                kept = kept.substring(0, kept.length() - 1);
            }
            if (!kept.equals(text)) {
                s.replace(0, s.length(), kept);
            }
        }
    }

    /**
     * An input filter's answer keeping a field within maxBytes bytes (UTF-8): what may be typed
     * of source[start, end), null to take it whole.
     */
    public static CharSequence editTextFilter(int maxBytes, CharSequence source, int start, int end, android.text.Spanned dest) {
        int room = maxBytes - dest.toString().getBytes(StandardCharsets.UTF_8).length;
        CharSequence typed = source.subSequence(start, end);
        if (typed.toString().getBytes(StandardCharsets.UTF_8).length <= room) {
            return null;
        }
        int cut = 0;
        while (cut < typed.length() && typed.subSequence(0, cut + 1).toString().getBytes(StandardCharsets.UTF_8).length <= room) {
            cut++;
        }
        return typed.subSequence(0, cut);
    }

    /**
     * How many characters of text fit within maxBytes bytes (UTF-8): where a field's text is cut.
     */
    public static int editTextFilter(int maxBytes, String text) {
        int cut = 0;
        while (cut < text.length() && text.substring(0, cut + 1).getBytes(StandardCharsets.UTF_8).length <= maxBytes) {
            cut++;
        }
        return cut;
    }

    /**
     * The LED colours of a node of this model: "nova" for the Mesh nodes, "router" for others.
     */
    public static String getLedColorType(String product, String sn) {
        return inFamily(product, MESH_FAMILY) ? "nova" : "router";
    }

    /**
     * A node's product type as its icons name it: the model in lower case ("mw6"), "unknown"
     * without one.
     */
    public static String getProductType(String model, String sn) {
        return TextUtils.isEmpty(model) ? "unknown" : model.toLowerCase(Locale.ROOT).replaceAll("\\W", "_");
    }
}
