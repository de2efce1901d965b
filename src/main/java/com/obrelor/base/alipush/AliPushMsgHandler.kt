/*
 * Turns an incoming push message bean into navigation through ARouter routes. handlePushMsg is the
 * entry point: it may open the main route at once, or it may stop on a missing login or a missing
 * extra map, and otherwise it hands off to handJump. handJump picks the screen from the string
 * group_type in the extra map: "1" shows an invite dialog or the message list, "2" opens the main
 * route with the serial number, "3" opens the report route, and any other value opens the main
 * route.
 */
package com.obrelor.base.alipush

import android.app.ActivityManager
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.obrelor.base.base.BaseApplication
import com.obrelor.base.bean.router.AliPushBean
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.old.router.Anew.EasyMesh.ConnectDevice.ConnectDeviceActivity
import com.obrelor.resource.R

object AliPushMsgHandler {
    @JvmStatic
    fun handlePushMsg(aliPushBean: AliPushBean) {
        // isAppAlive runs again in the condition below, so the running process list is read twice
        // per push.
        LogUtils.e("-------push" + isAppAlive(BaseApplication.get(), "com.obrelor.router.app"))
        // A system push while no process named exactly "com.obrelor.router.app" is running opens the
        // main route with the whole bean, and skips the login and extra checks below.
        if (aliPushBean.isSystemPush && !isAppAlive(
                BaseApplication.get(),
                "com.obrelor.router.app"
            )
        ) {
            ARouter.getInstance().build("/home/module/main")
                .withSerializable("ali_push", aliPushBean)
                .navigation()
            return
        }
        // Non-system pushes, and system pushes that arrive while the process is running, stop here
        // when SPUtil reports no login.
        if (!SPUtil.get().isLogin) {
            return
        }

        if (aliPushBean.extraMap == null) return
        handJump(aliPushBean)
    }


    /**
     * Compares each running process name with the given string by exact equality and returns false
     * when none matches.
     */
    fun isAppAlive(context: Context, packageName: String): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = activityManager.runningAppProcesses
        for (i in processInfos.indices) {
            if (processInfos[i].processName == packageName) {
                //In run
                return true
            }
        }
        return false
    }


    @JvmStatic
    fun handJump(aliPushBean: AliPushBean) {
        //extra消息内容
        val extraMap = aliPushBean.extraMap
        if (extraMap == null) return
        // The cases compare strings, so a numeric-looking group_type such as " 3" with a leading
        // space falls through to the main route.
        when (extraMap.group_type) {
            "1" -> {
                if (aliPushBean.isShowInviteDialog) {
                    showAcceptDialog(aliPushBean.title, aliPushBean.summary)
                } else {
                    toMessageList(1)
                }
            }

            "2" ->
                toDeviceActivity(aliPushBean.extraMap?.sn ?: "")

            "3" ->
                if (aliPushBean.extraMap == null ||
                    aliPushBean.extraMap?.month.isNullOrEmpty() ||
                    aliPushBean.extraMap?.sn.isNullOrEmpty()
                ) {
                    // For example, month "" with sn "A1" lands here because both values must be
                    // non-empty to open the report.
                    goToMainActivity()

                } else {
                    ARouter.getInstance().build("/home/module/report")
                        .withString("month", aliPushBean.extraMap?.month)
                        .withString("sn", aliPushBean.extraMap?.sn)
                        .navigation()
                }

            else -> {
                goToMainActivity()
            }
        }
    }

    private fun goToMainActivity() {
        ARouter.getInstance().build("/home/module/main").navigation()
    }

    @JvmStatic
    private fun showAcceptDialog(
        title: String,
        content: String,
    ) {
        val cancel = BaseApplication.get().getString(R.string.common_ignore)
        val ok = BaseApplication.get().getString(R.string.account_share_read_now)
        // The first lambda opens the message list with type 1, and the second does nothing.
        DialogUtil.buildNormalDialog(
            title, content,
            cancel, ok, false, true,
            {
                toMessageList(1)
            }, {
            }
        ).setAlign(CustomDialog.ALIGN.CENTER)
            .show()

    }

    fun toMessageList(msgType: Int) {
        // The unread extra is fixed at 1, and msg_type is widened from Int to Long.
        ARouter.getInstance().build("/home/module/message_list")
            .withInt("unread", 1)
            .withLong("msg_type", msgType.toLong())
            .navigation()
    }

    private fun toDeviceActivity(sn: String) {

        // The navigation is skipped when ConnectDeviceActivity is already on top; a missing sn
        // arrives here as an empty string.
        if (ActivityUtils.getTopActivity() is ConnectDeviceActivity) return
        ARouter.getInstance().build("/home/module/main")
            .withString("sn", sn)
            .navigation()
    }
}
