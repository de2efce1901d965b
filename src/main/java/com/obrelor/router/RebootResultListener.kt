/*
 * Shows a success toast only when the reboot callback reports success; failure and the dialog are
 * ignored.
 */
package com.obrelor.router

import com.kongzue.dialogx.dialogs.CustomDialog
import com.obrelor.base.widget.TToast

/**
 * 重启结果监听
 */
internal val RebootResultListener: (dialog: CustomDialog, success: Boolean) -> Unit = { _, success ->
    if (success) { //重启成功
        TToast.showToastSuccess(com.obrelor.resource.R.string.node_reboot_success)
    }
}
