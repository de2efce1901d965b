/*
 * Defines the integer result codes the networking layer can report, grouped by range. General and
 * cloud codes run from -1 to 29, WAN diagnosis codes sit in the 500s, feature limits fall between
 * 80 and 92, and 666 marks a locked work mode. Module and login errors start at 2001, and the HTTP
 * service uses six-digit codes. The numbers are not unique across groups: 11, 12, 13, 21, 22 and
 * 23 each belong to two constants, so a code has a meaning only together with the place that
 * produced it.
 */
package com.obrelor.router.network.net.constants;

/**
 * The class is final and holds only constants, so callers compare against these values directly.
 */
public final class ErrorCode {
    // 通用错误码
    public static final int ERR_COMMON_ERROR = -1;
    /**
     * 0 is the only success value, and -1 above is the catch-all failure.
     */
    public static final int ERR_NO_ERROR = 0;
    public static final int ERR_DATA_UNREGISTER = 1;
    public static final int ERR_DATA_PARSE_FAILED = 2;
    public static final int ERR_DATA_PACK_FAILED = 3;
    public static final int ERR_DATA_CHECK_FAILED = 4;
    public static final int ERR_DATA_LINK_FAILED = 5;
    public static final int ERR_CLOUD_SVR_CON_FAIL = 6;
    public static final int ERR_CLOUD_SVR_AUTH_FAIL = 7;
    public static final int ERR_CLOUD_NO_NEW_VERSION = 8;
    public static final int ERR_CLOUD_MEMORY_NOT_ENOUGH = 9;
    // 正在升级
    public static final int ERR_CLOUD_UPGRAD_Q_ING = 10;
    // 正在排队升级云
    public static final int ERR_CLOUD_WAIT_IN_OL_UPG_SVR = 11;
    // 正在下载cloud 固件
    public static final int ERR_CLOUD_FW_DOWNLOADING = 12;
    // 正在把固件写入falsh
    public static final int ERR_CLOUD_WRITE_FW_TO_FLASH = 13;
    // 测速中 不能进行wan口测速
    public static final int ERR_CLOUD_SPEED_TESTING = 14;
    // 禁止云维护 彩虹路由使用的命令码
    public static final int ERR_CLOUD_MANAGE_DISABLE = 15;

    // 命令执行失败
    public static final int ERR_CLOUD_CMD_FAIL = 16;

    // 云命令解析超时
    public static final int ERR_CLOUD_UCLOUD_BUSY = 17;
    // 云维护,登录失败
    public static final int ERR_DATA_NOT_LOGIN = 18;
    // 云维护，连接服务器失败
    public static final int ERR_CLOUD_CONNECTING_SVR =  19;
    // 路由器无当前云维护策略版本
    public static final int ERR_NO_CUR_POLICY_VERSION = 20;
    // 当前固件不支持云升级
    public static final int ERR_UPGRADE_FAILED = 22;
    // 网速小于2M
    public static final int Err_UPGRADE_SPEED_LOW = 23;
    // 当前绑定的路由器数量已满(超过最大绑定数量)
    public static final int ERR_ACCOUNT_BIND_TOO_MANY_ROUTER = 21;
    /**
     *mesh language check fail
     */
    public static final int ERR_MESH_LANG_CHECK_FAIL = 29;

    // 2001-9999 模块的错误routerfragment
    // 模块不支持
    public static final int MODULE_UNSUPPORTED = 2001;
    // login fragment
    public static final int ERROR_UNKNOWN = 4096;
    /**
     * 4096 to 4101 form a consecutive block for login results, kept apart from the small cloud
     * codes below 30.
     */
    public static final int ERROR_TIMEOUT = 4097;
    public static final int ERROR_SOCKET_ERROR = 4098;
    public static final int ERROR_RELOGIN_FAILED = 4099;
    // 密文不支持
    public static final int ERROR_COMPRESS_ENCRYPT_NOT_SUPPORTED = 4100;
    // 用户密码有误
    public static final int ERROR_ACCOUNT_NOT_VALID = 4101;
    // unknow_error of Gw
    public static final int UNKNOW_ERROR = 546;
    // PppoeServerNotFound
    public static final int PPPOE_SERVER_NOT_FOUND = 547;
    // PppoeConnectTimeout
    public static final int CONNECT_PPPOE_TIMEOUT = 548;
    // authFail
    public static final int PPPOE_AUTH_FAILED = 549;
    // IPCP
    public static final int PPP_IPCP_FAILED = 550;
    //dhcp
    public static final int DHCP_INTERNAL_ERROR = 560;
    public static final int NO_DHCP_SERVER_FOUND = 561;
    public static final int CANNOT_GET_IP_FROM_DHCP = 562;
    /**
     * The 560s are DHCP and reachability failures, and 563 and 564 are not defined.
     */
    public static final int GATEWAY_UNREACHABLE = 565;
    public static final int CANNOT_ACCESS_INTERNET = 566;
    /**
     * 11 to 13 here share their values with ERR_CLOUD_WAIT_IN_OL_UPG_SVR, ERR_CLOUD_FW_DOWNLOADING
     * and ERR_CLOUD_WRITE_FW_TO_FLASH, so a single switch cannot hold cases from both groups.
     */
    public static final int WAN_LAN_IP_CONFLICT = 11;
    public static final int WAN_GUEST_IP_CONFLICT = 12;
    public static final int WAN_VPN_IP_CONFLICT = 13;
    /**
     * 21 to 23 likewise equal ERR_ACCOUNT_BIND_TOO_MANY_ROUTER, ERR_UPGRADE_FAILED and
     * Err_UPGRADE_SPEED_LOW.
     */
    public static final int SER_LAN_IP_CONFLICT = 21;
    public static final int SER_GUEST_IP_CONFLICT = 22;
    public static final int SER_VPN_IP_CONFLICT = 23;

    // AppActivity
    public static final int APP_RULE_FULL=80;

    // FastSetActivity
    public static final int Main_WIFI_NET_CLOSE = 82;
    public static final int WIFI_CHANNEL_IS_MANUAL = 83;
    public static final int SIGNAL_24_SET_FAILED = 84;
    public static final int SIGNAL_5_SET_FAILED = 85;
    public static final int SIGNAL_SET_FAILED = 86;

    /**
     * 87 to 90 follow SIGNAL_SET_FAILED without a gap, while 81 and 91 are not defined.
     */
    public static final int LOVE_CONTROL_SET_TIME_CONFLICT=87;
    public static final int QOS_RULE_FULL = 88;
    public static final int LOVE_CONTROL_RULE_FULL = 89;
    public static final int MAC_CONTROL_RULL_FULL = 90;

    // SignalActivity
    public static final int SPD_TEST_TESTING = 92;

    // 工作模式不允许修改
    public static final int ERR_WORKMODE_UNABLE = 666;

    //////////////////////////////////////////////////////////////////////////////////
    //huaweicloud内错误码
    //当前ssid已被分享
    public static final int ERR_HTTP_ALREADY_SHARED=101010;
    //用户非法
    public static final int ERR_HTTP_INVALID_ACCOUNT=101004;


}
