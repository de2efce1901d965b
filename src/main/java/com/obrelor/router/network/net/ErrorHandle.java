/*
 * Turns numeric error and reply codes from router and cloud requests into user feedback (toasts,
 * dialogs on the top activity) and log lines, and tells the caller whether the code was dealt
 * with. handleErrorCode switches on ErrorCode constants and two raw literals. handleRespCode first
 * checks the activity, then maps the code to a Constants.ResponseCode constant by its ordinal.
 * checkOtherLogin builds on handleRespCode: only when that returns false does it test two raw
 * codes and show the other-login dialog. Along the way the shared socket singleton and the static
 * Constants.keepPush flag can be changed.
 */
package com.obrelor.router.network.net;

import android.app.Activity;

import com.obrelor.router.network.R;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.constants.ErrorCode;
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.NotificationUtils;
import com.obrelor.router.network.net.util.Utils;

/**
 * Description 各种错误码处理
 */

public class ErrorHandle {
    /**
     * The one log call that uses this plain tag is the Main_WIFI_NET_CLOSE case; every other case
     * passes "ErrorHandle" directly or with a suffix.
     */
    private static final String TAG = "ErrorHandle";

    /**
     * Suffixes appended to "ErrorHandle" with no separator, so "ErrorHandle" + COMMOM gives the
     * tag "ErrorHandlecommom_handle".
     */
    private static final String LOCAL = "local";

    private static final String SINGLE = "single_handle";
    private static final String COMMOM = "commom_handle";

    /**
     * Returns true when the code is counted as handled here, even if that only meant a log line.
     * It returns false for socket errors, the in-progress connect and query states, the bind
     * limit, manual channel, not-logged-in and any unknown code, so the caller can still react to
     * those.
     */
    public static boolean handleErrorCode(int nCode) {
        boolean ret = true;
        switch (nCode){
            // The only feedback is a toast with no activity argument, so it does not depend on
            // which screen is on top.
            case ErrorCode.MODULE_UNSUPPORTED:
                CustomToast.ShowCustomToast(R.string.error_lower_router_version_tip_android);
                LogUtil.i("ErrorHandle" + COMMOM, "老版路由器使用新版的APP");
                break;
            case ErrorCode.ERROR_SOCKET_ERROR:
                LogUtil.i("ErrorHandle"+ LOCAL, "socket异常");
                // Reported as unhandled so the caller keeps its own socket error path.
                ret = false;
                break;
            case ErrorCode.Main_WIFI_NET_CLOSE:
                LogUtil.i(TAG, "主网络已经关闭");
                // The dialog is attached to whatever activity is on top of ActivityStackManager's
                // stack, not to the caller's screen.
                NotificationUtils.showPrimaryDisableDialog(ActivityStackManager.getTheLastActvity(), 0);
                break;

            case ErrorCode.ERR_DATA_UNREGISTER:
                LogUtil.i("ErrorHandle"+ SINGLE, "命令在ucloud中未被注册");
                break;
            case ErrorCode.ERR_COMMON_ERROR:
                LogUtil.i("ErrorHandle"+ SINGLE, "统一 错误,一般都是命令在内部进程执行失败时回复");

                break;
            case ErrorCode.ERR_DATA_PARSE_FAILED:
                LogUtil.i("ErrorHandle"+ SINGLE, "数据解析失败");
                break;


            case ErrorCode.ERR_CLOUD_SVR_CON_FAIL:
                LogUtil.i("ErrorHandle"+ COMMOM, "服务器连接失败");
                break;

            case ErrorCode.ERR_CLOUD_SVR_AUTH_FAIL:
                LogUtil.i("ErrorHandle"+ COMMOM, "服务器认证失败");
                CustomToast.ShowCustomToast(R.string.error_server_busy_tip);
                break;

            case ErrorCode.ERR_DATA_PACK_FAILED:
                LogUtil.i("ErrorHandle"+ SINGLE, "数据打包失败");
                break;
            case ErrorCode.ERR_DATA_CHECK_FAILED:
                LogUtil.i("ErrorHandle"+ SINGLE, "数据检测失败");

                break;
            case ErrorCode.ERR_DATA_LINK_FAILED:
                LogUtil.i("ErrorHandle"+ SINGLE, "ucloud连接内部实现进程失败");
                break;

            case ErrorCode.ERR_CLOUD_MEMORY_NOT_ENOUGH:
                LogUtil.i("ErrorHandle", "内存不足");
                break;
            case ErrorCode.ERR_CLOUD_NO_NEW_VERSION:
                LogUtil.i("ErrorHandle", "没有新版本镜像");
                break;

            // Still-in-progress states return false, so callers do not treat the request as
            // finished.
            case ErrorCode.ERR_CLOUD_CONNECTING_SVR:
                LogUtil.i("ErrorHandle", "正在连接服务器");
                ret = false;
                break;
            // Raw literal label; Java rejects duplicate case labels, so no ErrorCode constant used
            // in this switch may share this value (likewise for 10 below).
            case 20:
                LogUtil.i("ErrorHandle", "正在查询新版本");
                ret = false;
                break;
            case ErrorCode.ERR_ACCOUNT_BIND_TOO_MANY_ROUTER:
                LogUtil.i("ErrorHandle", "该账号绑定的路由器已达上限");
                ret = false;
                break;
            case 10:
                LogUtil.i("ErrorHandle", "正在连接升级服务器");

                break;
            case ErrorCode.ERR_CLOUD_WAIT_IN_OL_UPG_SVR:
                LogUtil.i("ErrorHandle", "升级排队等待，并带有排队详细信息回复");
                break;
            case ErrorCode.ERR_CLOUD_FW_DOWNLOADING:
                LogUtil.i("ErrorHandle", "正在下载镜像并带有详细下载进度");
                break;
            case ErrorCode.ERR_CLOUD_WRITE_FW_TO_FLASH:
                LogUtil.i("ErrorHandle", "正在写入镜像");
                break;
            case ErrorCode.WIFI_CHANNEL_IS_MANUAL:
                LogUtil.i("ErrorHandle", "信道处于手动状态");
                ret = false;
                break;
            case ErrorCode.ERR_CLOUD_SPEED_TESTING:
                LogUtil.i("ErrorHandle", "正在测速");
                break;
            case ErrorCode.ERR_CLOUD_UCLOUD_BUSY:
                LogUtil.i("ErrorHandle", "ucloud繁忙,正在升级或测速");
                break;
            case ErrorCode.ERR_CLOUD_CMD_FAIL:
                LogUtil.i("ErrorHandle", "和云服务器连接时命令错误");
                break;
            case ErrorCode.ERR_CLOUD_MANAGE_DISABLE:
                LogUtil.i("ErrorHandle", "未开启云管理");
                break;
            // Whatever the login and link checks find, this case ends with false, so a session
            // expiry is always left for the caller to handle.
            case ErrorCode.ERR_DATA_NOT_LOGIN:
                LogUtil.i("ErrorHandle", "未登录，session过期");
                if(!NetWorkUtils.getInstence().isLoginSuccess() && NetWorkUtils.getmLinkType() == Constants.LinkType.LOCAL_LINK && !Utils.isMeshDevices(NetWorkUtils.getInstence().getBaseInfo())){
                    ActivityStackManager.getTheLastActvity();
                }
                ret = false;
                break;

            // The toast goes out and the code counts as handled; the QoS, MAC and love-control
            // cases below use a dialog instead.
            case ErrorCode.APP_RULE_FULL:
                LogUtil.i("ErrorHandle", "规则已满");
                CustomToast.ShowCustomToast(R.string.common_rule_full);

                break;

            case ErrorCode.QOS_RULE_FULL:
                LogUtil.i("ErrorHandle", "QOS规则已满");
                // The top activity is looked up at the moment the code arrives; the three
                // rule-full dialogs share one helper and differ only in the message resource.
                Activity act = ActivityStackManager.getTheLastActvity();

                NotificationUtils.showAppRuleFullDialog(act,
                        R.string.app_rule_full_title, R.string.error_dialog_qos_full_message);
                break;

            case ErrorCode.MAC_CONTROL_RULL_FULL:
                LogUtil.i("ErrorHandle", "无线mac控制规则已满");
                Activity actMac = ActivityStackManager.getTheLastActvity();

                NotificationUtils.showAppRuleFullDialog(actMac,
                        R.string.app_rule_full_title, R.string.connect_one_device_dialog_mac_control_full_message);
                break;
            case ErrorCode.LOVE_CONTROL_RULE_FULL:
                LogUtil.i("ErrorHandle", "爱心管控规则已满");
                Activity actLove = ActivityStackManager.getTheLastActvity();

                NotificationUtils.showAppRuleFullDialog(actLove,
                        R.string.app_rule_full_title, R.string.connect_one_device_dialog_love_rull_full_message);
                break;

            // Any code not listed counts as unhandled.
            default:
                ret = false;
                break;
        }

        return ret;
    }


    /**
     * 统一处理错误回复码
     */
    public static boolean handleRespCode(Activity mContext,int retCode) {
        boolean isHandle = true;
        // Bails out before any UI if the screen is gone, so no toast or dialog appears for a
        // closed page; the false result also reaches checkOtherLogin.
        if (mContext == null || mContext.isFinishing()) {//页面不存在时不提示
            return false;
        }
        // The mapping depends on the declaration order of ResponseCode: retCode 0 is the first
        // constant, 1 the second, and so on.
        Constants.ResponseCode[] ResponseCodes = Constants.ResponseCode.values();
        // Keeps the array index within 0..ERR_MAX.ordinal(); retCode -1 or anything above
        // ERR_MAX's ordinal returns false without touching the array.
        if (retCode > Constants.ResponseCode.ERR_MAX.ordinal() || retCode < 0) {
            return false;
        }
        switch (ResponseCodes[retCode]) {
            // Counted as handled although nothing is shown.
            case ERR_AUTH_FAILED:
                break;

            case ERR_ROUTER_CONN_FAILED:
                CustomToast.ShowCustomToast(R.string.router_bind_failed_tip_android);
                break;
            case ERR_OTHER_APP_MANAGE:
                //其他app正在管理
                NotificationUtils.showOtherManagedDialog(mContext);
                break;
            case ERR_ROUTER_IS_OFFLINE:
                //路由器离线
                SocketManagerDevicesServer.getInstance().resetSocket();
                NotificationUtils.showRouterOfflineDialog(mContext);
                Constants.keepPush = false;
                break;
            case ERR_OTHER_APP_ONLINE://其他app在线
                // The dialog appears only for a logged-in cloud account on a cloud-direct or
                // cloud-account link; otherwise nothing is shown, but the case still returns true.
                if (Utils.isLoginCloudAccount()) {
                    if (NetWorkUtils.getmLinkType() == Constants.LinkType.CLOUD_DIRECT_LINK || NetWorkUtils.getmLinkType() == Constants.LinkType.CLOUD_ACCOUNT_LINK) {
                    CustomDialogPlus.showOtherLoginDialog(mContext);
                    }
                }
                break;
            case ERR_VA_CODE_TIMEOUT:
                //验证码过期
                CustomToast.ShowCustomToast(R.string.cloud_account_code_expired);
                break;
            case ERR_VA_CODE_MISMATCH:
                //验证码不匹配
                CustomToast.ShowCustomToast(R.string.va_code_mismatch);
                break;
            case ERR_LAST_VA_CODE_STILL_VALID:
                //上次验证码仍有效，提示后视为未处理
                CustomToast.ShowCustomToast(R.string.cloud_va_code_valid);
                // The toast is shown, yet the result is false so the caller carries on as if
                // unhandled.
                isHandle = false;
                break;
            case ERR_ONE_DAY_SMS_OVERFLOW:
                CustomToast.ShowCustomToast(R.string.error_tip_msg_send_limit_one_day);
                break;
            case ERR_ONE_HOUR_SMS_OVERFLOW:
                CustomToast.ShowCustomToast(R.string.error_sms_overflow_android);
                break;
            case ERR_USER_EXISTS:
                //注册账号已存在
                CustomToast.ShowCustomToast(R.string.error_registered_ccount_exist_tip);
                break;
            case ERR_USER_NON_EXIST:
                //账号不存在
                CustomToast.ShowCustomToast(R.string.error_account_not_exist_tip_android);
                break;
            case ERR_EMAIL_IS_UPPER:
                NotificationUtils.showEmailAccoutIsUpperDialog(mContext);
                break;
            case ERR_SHARE_ACCOUNT_CNT_OVER_FLOW:
                //共享账号数已经到达上限
                CustomToast.ShowCustomToast(R.string.nova_share_account_overflow);
                break;
            case ERR_ACCOUNT_HAD_PERMISSION:
                //共享账号已有管理权限
                CustomToast.ShowCustomToast(R.string.mesh_share_account_had_permission);
                break;
            case ERR_ROUTER_AUTH_LOCKED:
                CustomToast.ShowCustomToast(R.string.error_tip_router_locked);
                break;
            case ERR_ROUTER_DEL_SN_FAILED:
                CustomToast.ShowCustomToast(R.string.common_delete_failed);
                break;
            // Constants without a case here, including ERR_MAX itself, return false.
            default:
                isHandle = false;
                break;
        }
        return isHandle;
    }

    /**
     * 验证是否需要重新登录
     */
    public static boolean checkOtherLogin(Activity mContext,int retCode){
        // Returns true only when handleRespCode returned false and the code is 4 or 18. If either
        // value maps to a ResponseCode case that returns true, this dialog is never reached.
        boolean isExit = false;
        if(!handleRespCode(mContext,retCode)){
            if (retCode == 4 ||
                    retCode == 18) {
                CustomDialogPlus.showOtherLoginDialog(mContext);
                isExit = true;
            }
        }
        return isExit;
    }
}
