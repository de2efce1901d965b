/*
 * Gathers the string names under which the app's saved values are filed, as public constants with
 * no state or methods. Several come in pairs of a group name and a key read inside that group,
 * such as usbLoginDir with usbLoginPwdkey or mSocketDnsDir with mSocketDnsKey. Code reading a
 * value has to use the same pair that wrote it, since nothing in the class links the two.
 */
package com.obrelor.router.network.net.constants;

/**
 *          此类存放各种key值
 * @ClassName: CommonKeyValue.java
 */
public final class CommonKeyValue {
    // application
    //当前的routercloudApplication
    public static final String KEY_COUNTRY = "language_country";
    /**
     * The stored text is debug_flag, which differs from the constant's name, so using this
     * constant everywhere is the only thing that keeps writer and reader in step.
     */
    public static final String UMENG_STATUS_KEY = "debug_flag";
    // cloudActivity
    //当前的routercloudActivity 最后一次用户登录设备的信息
    public static final String lastManageMeshIdkey = "mesh_id";
    /**
     * mesh_id, sn, router_type and last_ssid together describe the last managed device, and
     * changing one string leaves any value already saved under the old key unread.
     */
    public static final String lastManageSnkey = "sn";
    public static final String lastManageRouterType = "router_type";
    public static final String lastManageSsid = "last_ssid";
    public static final String CloudInfoDir="cloud_login";
    //用户cloud的路由器cache
    public static final String CloudRoutersCache = "routersCache";
    public static final String AccessToken = "access_token";
    public static final String DeviceId = "device_id";
    public static final String ThridNiceName = "niceName";
    public static final String CloudUrl = "cloudUrl";

    //用于登入时导入数据
    public static final String hwToken = "huawei";
    public static final String ALI_KEY = "ali_device";
    //用户的cloud登入信息
    public static final String CloudInfoAccount="username";
    public static final String CloudInfoAccountBean="login_user_bean";
    public static final String CloudInfoPass="password";
    public static final String CloudInfoIcon="usericon";
    public static final String CloudInfoLastusername="lastusername";
    // UsbCloudActivity --> usblogin 通过开启路由器wps功能登入的account 和 password
    public static final String usbLoginDir = "usblogin";
    /**
     * pwd is a key within the usblogin group, so the same text can serve as a key in another group
     * without clashing.
     */
    public static final String usbLoginPwdkey = "pwd";
    // mShareActivity --> shareaccount 保存的分享账号的信息
    public static final String ManageShareDir = "shareaccount";
    // ManageSnactivity --> login 通过sn登入之后保存最后一次的结果
    public static final String CloudAccountHistoryString = "cloudAccountHistoryList";
    public static final String ManageSnDir = "login";
    //MainFragment -->某些状态下调到正确的tit
    public static final String MainFragmentdir = "MainFragment";
    public static final String changeMainFragmentKey = "changeMainFragmentKey";
    //保存用户的语言设置
    public static final String LANGUAGE_DIR = "language_dir";
    public static final String KEY_LANGUAGE = "language_choice";
    public static final String KEY_OLD_RESTART_TIME = "last_app_restart_time";
    public static final String KEY_NO_NEED_UPDATE_VERSION = "no_need_update_version";
    public static final String SYSTEM_LANGUAGE = "system_language";
    /**
     * system_country differs from KEY_COUNTRY's language_country, so these are two separate
     * entries rather than aliases.
     */
    public static final String LANGUAGE_COUNTRY = "system_country";
    //保存用户的隐私政策
    public static final String TENDA_PRIVACY_DIR = "privacy_dir";
    // 保存本地数据,判断加载的是否是广告图片
    public static final String SHOW_AD_FLAG = "ad";
    public static final String AD_ID = "id";
    // 保存诊断的json目录
    public static final String JSON_OF_QUESTION_DIR = "questionDir";
    public static final String QUESTION_KEY = "question";
    //安全密码也存放这里，前台为自动登录账号密码，后台为自动登录令牌
    public static final String TokenDir = "token";
    //友盟统计
    public static final String UMENG_ANALY_KEY = "umen_analy";
    //保存软件过滤选项
    public static final String IS_ONLY_SHOW_CHINES = "is_only_show_chines";

    //保存最后一次easymesh 拓扑的时间
    public static final String LAST_EASY_MESH_TOPO_TIME = "last_easy_mesh_topo_time";
    //最后一次easymesh 拓扑认证密码
    public static final String LAST_EASY_MESH_TOPO = "last_easy_mesh_topo";

    public static final String mSocketDnsDir="DNS";
    public static final String mSocketDnsKey="IP";
}
