package com.obrelor.router.network.net.constants;

/**
 * Link types, the servers' response codes and the message and request types of the older
 * routers' protocol.
 */
public final class Constants {

    /**
     * False once the router is reported offline.
     */
    public static boolean keepPush = true;

    /**
     * How the app reaches the router it manages.
     */
    public enum LinkType {
        LOCAL_LINK, CLOUD_DIRECT_LINK, CLOUD_ACCOUNT_LINK
    }

    /**
     * Codes the assign and device servers send in an error frame (message type 1). The ordinal is
     * the code.
     */
    public enum ResponseCode {
        ERR_SUCCESS,
        ERR_AUTH_FAILED,
        ERR_ROUTER_CONN_FAILED,
        ERR_OTHER_APP_MANAGE,
        ERR_ROUTER_IS_OFFLINE,
        ERR_OTHER_APP_ONLINE,
        ERR_VA_CODE_TIMEOUT,
        ERR_VA_CODE_MISMATCH,
        ERR_LAST_VA_CODE_STILL_VALID,
        ERR_ONE_DAY_SMS_OVERFLOW,
        ERR_ONE_HOUR_SMS_OVERFLOW,
        ERR_USER_EXISTS,
        ERR_USER_NON_EXIST,
        ERR_EMAIL_IS_UPPER,
        ERR_SHARE_ACCOUNT_CNT_OVER_FLOW,
        ERR_ACCOUNT_HAD_PERMISSION,
        ERR_ROUTER_AUTH_LOCKED,
        ERR_ROUTER_DEL_SN_FAILED,
        ERR_MESH_NEW_DEVICE_IS_ONLINE,
        ERR_MAX
    }

    // Message types: an error frame, a router command (local, or relayed by the device server),
    // and the servers' own messages; each reply type is its request type plus one.
    public static final int MSG_ERROR = 1;
    public static final int MSG_AUTH = 14;
    public static final int MSG_ROUTER_LIST = 16;
    public static final int MSG_ROUTER_LIST_REPLY = 17;
    public static final int MSG_SN_LIST_DEL = 18;
    public static final int MSG_BIND_ROUTER = 211;
    public static final int MSG_ROUTER_CMD = 213;
    public static final int MSG_DEVICE_AUTH = 265;
    public static final int MSG_VA_EMAIL = 22;
    public static final int MSG_GET_NOTIFICATION = 24;
    public static final int MSG_GET_NOTIFICATION_REPLY = 25;
    public static final int MSG_SET_NOTIFICATION = 26;

    // Request types of the router commands.
    public static final int CMD_UPDATE_STATUS = 0x0001;
    public static final int CMD_SYS_BASIC_INFO = 0x0100;
    public static final int CMD_LOGIN = 0x0401;
    public static final int CMD_UPDATE_CLOUD_ACCOUNT = 0x0314;
    public static final int CMD_CLOUD_ACCOUNT = 0x0318;
    public static final int CMD_WIFI_BASIC = 0x0501;
    public static final int CMD_CLOUD_ENABLE = 0x0806;
    public static final int CMD_SET_CLOUD_ENABLE = 0x0807;
    public static final int CMD_WLAN_CFG = 0x1901;
    public static final int CMD_MESH_PWD_STA = 0x2400;
    public static final int CMD_MESH_LOGIN = 0x2401;
    public static final int CMD_MULTI_UPGRADE = 0x1706;
    public static final int CMD_EM_MULTI_UPGRADE = 0x2906;
    public static final int CMD_SIM_PIN_INFO = 0x0111;
    public static final int CMD_SET_SIM_PIN = 0x0112;
    public static final int CMD_FAILOVER = 0x0120;
    public static final int CMD_SET_MAIN_WAN = 0x0121;
    public static final int CMD_SET_WIFI_BASIC = 0x0502;
    public static final int CMD_GUEST_INFO = 0x0503;
    public static final int CMD_SET_GUEST_INFO = 0x0504;
    public static final int CMD_WAN_INFO = 0x0601;
    public static final int CMD_WAN_SPEED_RATE = 0x0602;
    public static final int CMD_LTE_NETWORK_INFO = 0x0607;
    public static final int CMD_SIM_STATUS = 0x0608;
    // sets a 4G router's data plan: number picked, the code names the screen only
    public static final int CMD_SET_MOBILE_DATA = 0x0609;
    public static final int CMD_WAN_STATUS = 0x0611;
    public static final int CMD_BAND_INFO = 0x0613;
    public static final int CMD_LED_STATUS = 0x0700;
    public static final int CMD_SET_LED_STATUS = 0x0701;
    public static final int CMD_ENERGY_MODE = 0x0704;
    public static final int CMD_SET_ENERGY_MODE = 0x0705;
    public static final int CMD_BLACK_LIST = 0x0905;
    public static final int CMD_MAC_CONTROL = 0x0907;
    public static final int CMD_OL_HOSTS = 0x1000;
    public static final int CMD_ALL_HOSTS = 0x1001;
    public static final int CMD_PARENT_CONTROL = 0x1200;
    public static final int CMD_SET_PARENT_CONTROL = 0x1201;
    // EasyMesh routers
    public static final int CMD_PWD_STA = 0x0402;
    public static final int CMD_UPDATE_PWD = 0x0403;
    public static final int CMD_EM_OPERATION_MODE = 0x2343;
    public static final int CMD_HOST_LIST = 0x2000;
    public static final int CMD_SET_MAC_CONTROL = 0x0908;
    public static final int CMD_ADD_WHITE_LIST = 0x0910;
    public static final int CMD_EM_FREE_NODE = 0x2909;
    public static final int CMD_IPTV_CONFIG = 0x2323;
    public static final int CMD_DEV_ASSISTANT = 0x2310;
    public static final int CMD_SET_DEV_ASSISTANT = 0x2311;
    // EasyMesh quick-setup guide (0x0600 and 0x1608 picked: the code names these commands without a number)
    public static final int CMD_SET_WAN_INFO = 0x0600;
    public static final int CMD_IS_SUIT = 0x1600;
    public static final int CMD_MESH_ID_INFO = 0x1605;
    public static final int CMD_SET_SYS_TIME_ZONE = 0x1608;
    // Mesh and G0 routers
    public static final int CMD_WAN_CFG = 0x1802;
    public static final int CMD_WAN_CONNECT_TYPE = 0x1803;
    public static final int CMD_WAN_DIAG = 0x1804;
    // SetWanCfg: number picked, the code names the command only
    public static final int CMD_SET_WAN_CFG = 0x1801;
    public static final int CMD_G0_ROUTER_INFO = 0x2800;
    public static final int CMD_G0_SET_ROUTER_NAME = 0x2801;
    public static final int CMD_G0_REBOOT = 0x2802;
    public static final int CMD_G0_SET_PORT_FWD = 0x2803;
    // the read of the G0 port forwarding rules: number picked, no line of the code names that read
    public static final int CMD_G0_PORT_FWD = 0x2804;
    public static final int CMD_G0_AP_INFO = 0x2808;
    public static final int CMD_G0_SET_AP_INFO = 0x2809;
    public static final int CMD_G0_DELETE_AP = 0x2810;
    // EasyMesh tools (the numbers the code doesn't name are picked: set = get + 1, as 0x2323/0x2324)
    public static final int CMD_NET_PORT_STATUS = 0x0118;
    public static final int CMD_SET_IPTV_CONFIG = 0x2324;
    public static final int CMD_EM_SET_OPERATION_MODE = 0x2344;
    public static final int CMD_PORT_FWD = 0x2300;
    public static final int CMD_SET_PORT_FWD = 0x2301;
    public static final int CMD_DHCPS_CFG = 0x2306;
    public static final int CMD_EM_SET_STATIC_IP = 0x2307;
    public static final int CMD_IPV6_CFG = 0x2329;
    public static final int CMD_SET_IPV6_CFG = 0x2330;
    // EasyMesh routers' connected devices, family rules and nodes (numbers picked here: the code names
    // these commands without one)
    public static final int CMD_OL_HOSTS_NEW = 0x1005;
    public static final int CMD_SET_NICKNAME = 0x1002;
    public static final int CMD_SET_NOTIFY_TB = 0x1006;
    public static final int CMD_ADD_BLACK_LIST = 0x0906;
    public static final int CMD_EM_FAMILY_CFG = 0x2700;
    public static final int CMD_EM_SET_TIME_GROUP = 0x2701;
    public static final int CMD_EM_NODE_STATUS = 0x2900;
    public static final int CMD_EM_SET_NODE_LED = 0x2901;
    public static final int CMD_EM_SET_NODE_LOCATION = 0x2902;
    // Mesh routers' nodes (0x1701-0x1704: numbers picked, the code names these commands only)
    public static final int CMD_NODE_STATUS = 0x1700;
    public static final int CMD_GRANT_NODE_ADD = 0x1701;
    public static final int CMD_GRANT_NODE_DEL = 0x1702;
    public static final int CMD_SET_NODE_LOCATION = 0x1703;
    public static final int CMD_SET_NODE_LED = 0x1704;
    public static final int CMD_ADD_NODE_RESULT = 0x1705;
    // Mesh routers' hosts (0x2101, 0x2335: numbers picked, the code names these commands only)
    public static final int CMD_REMARK_LIST = 0x2002;
    public static final int CMD_MAC_FILTER = 0x2100;
    public static final int CMD_SET_MAC_FILTER = 0x2101;
    public static final int CMD_USER_GROUP = 0x2202;
    public static final int CMD_FAMILY_GROUP = 0x2204;
    public static final int CMD_DEV_LIMIT = 0x2334;
    public static final int CMD_SET_DEV_LIMIT = 0x2335;

    // The router's USB storage over HTTP: its web server, and the session cookie and stok path
    // of the last login there.
    public static String USB_IP = System.getProperty("app.old.usbUrl", "http://192.168.0.1");
    public static String USB_CGI_STOK = "";
    public static String USB_STOK = "";
    public static String USB_COOKIE = "";
}
