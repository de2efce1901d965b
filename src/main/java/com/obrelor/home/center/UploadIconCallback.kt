package com.obrelor.home.center

import com.obrelor.base.bean.router.UserInfo
import com.obrelor.base.widget.TToast
import com.obrelor.home.OssUtil

/**
 * After an avatar upload: the account's icon becomes the uploaded picture's address; a failed upload is reported.
 */
class UploadIconCallback(private val viewModel: PersonalCenterViewModel, private val type: Int) : OssUtil.UploadCallback {

    override fun onSuccess(url: String) {
        viewModel.editUserInfo(type, UserInfo(icon = url))
    }

    override fun onFailure() {
        viewModel.hideLoadDialog()
        TToast.showToastError(com.obrelor.resource.R.string.common_save_failed)
    }
}
