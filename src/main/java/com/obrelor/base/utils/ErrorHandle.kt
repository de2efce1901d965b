/*
 * Turns numeric business error codes into feedback for the user. Most listed codes show a warning
 * or error toast. The two login codes clear the stored login and uid and show one shared dialog,
 * which is built lazily. handleErrorCode returns true for every code it lists and false for any
 * other, so callers handle unlisted codes themselves.
 */
package com.obrelor.base.utils

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.kongzue.dialogx.dialogs.CustomDialog
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R

/**
 * 业务异常处理
 */
object ErrorHandle {
    /**
     * The dialog is built once, on first access, and reused by every later expiry. Both buttons
     * navigate with CLEAR_TASK plus NEW_TASK, so the back stack is wiped. The cancel click goes to
     * the login route and the confirm click goes to the home route.
     */
    val mExitDialog: CustomDialog by lazy {
        DialogUtil.buildNormalDialog(
            Utils.getApp().getString(R.string.account_other_login),
            Utils.getApp().getString(R.string.account_other_login_content),
            Utils.getApp().getString(R.string.account_log_out),
            Utils.getApp().getString(R.string.account_sign_again),
            false,
            cancelClick = {
                ARouter.getInstance().build("/login/module/main").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
            },
            confirmClick = {
                ARouter.getInstance().build("/home/module/main").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
            })
    }


    /**
     * 处理错误码
     * @param errCode Int
     * @param msg String
     * @return Boolean true 已经处理错误码，业务层不需要处理，false，需要用户处理
     */
    @JvmStatic
    fun handleErrorCode(errCode: Int, msg: String = ""): Boolean {
        // Every branch except else falls through to the final return true. Adding a code here
        // therefore also tells the caller it has been handled.
        when (errCode) {
            // The network code comes from RouterRepository.CODE_NETWORK rather than a literal, so
            // it follows whatever value that constant holds.
            RouterRepository.CODE_NETWORK -> TToast.showToastWarning(R.string.common_network_disable)
            //错误的登录方式
            8001 -> TToast.showToastWarning(R.string.account_login_no_password)
            100013, 100014 -> TToast.showToastWarning(
                R.string.common_connect_server_failed
            )
            100414 -> TToast.showToastWarning(R.string.common_server_error)
            //登录失效，退出登录并弹出提示
            100417, 100418 -> {
                // The isShow guard means a burst of these codes, such as several parallel requests
                // failing at once, logs out and shows the dialog only once while it is open.
                if (!mExitDialog.isShow) {
                    // Steps run in order. The keyboard is hidden and the session is cleared before
                    // the dialog appears, so either button navigates with no login left stored.
                    KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity())
                    SPUtil.get().loginOut()
                    Utils.setUid("")
                    mExitDialog.show()
                }
            }
            100422 -> TToast.showToastError(R.string.personal_first_pwd_error)
            //验证码过期
            100424, 100447 -> TToast.showToastWarning(R.string.warning_code_expire)
            //验证码错误
            100425, 100426 -> TToast.showToastError(R.string.error_code_checked)
            //采用老密码
            100430 -> TToast.showToastWarning(R.string.manage_pwd_new_is_same)
            //短信发送过于频繁
            100439 -> TToast.showToastWarning(R.string.warning_code_sended_mini)
            //无效的手机号
            100443 -> TToast.showToastWarning(R.string.cloud_account_phone_invalid)
            100444 -> TToast.showToastWarning(R.string.verify_code_send_error)
            //验证码尝试次数太多
            100445 -> TToast.showToastWarning(R.string.warning_code_count_limit)
            101004 -> TToast.showToastWarning(R.string.account_share_user_invalid)
            101010 -> TToast.showToastWarning(R.string.account_share_invite_added_member)
            // The limit 5 is formatted into the resource's placeholder, and the finished text, not
            // a resource id, goes to the toast.
            101017 -> {
                var msg = Utils.getApp()
                    .getString(R.string.account_share_receive_count_max_tip, 5)
                TToast.showToastWarning(msg)
            }
            102132 -> TToast.showToastWarning(R.string.third_plat_form_alexa_account_binded)
            else -> {
                return false
            }
        }
        // Reached for every listed code, including the expiry codes when the dialog is already
        // showing and nothing new is done.
        return true
    }

}

/** The same for callers that name it without its object. */
fun handleErrorCode(errCode: Int) = ErrorHandle.handleErrorCode(errCode)
