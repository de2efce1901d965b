package com.obrelor.home.share

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.DevicePermission
import com.obrelor.base.bean.router.QuitShare
import com.obrelor.base.bean.router.Revoke
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.ErrorHandle

/**
 * The share calls of the share management page, as the results its view model posts: whether
 * the call succeeded, or for quitting the quit type (1 removed, 2 quit; 0 on failure). A failure
 * shows its error code.
 */
object ShareRepository {
    suspend fun devicePermission(permission: DevicePermission) =
        succeeded(RouterRepository.instant.manageDevicePermission(permission))

    suspend fun revoke(revoke: Revoke) = succeeded(RouterRepository.instant.revoke(revoke))

    suspend fun quitShare(quitShare: QuitShare) =
        if (succeeded(RouterRepository.instant.quitShare(quitShare))) quitShare.type else 0

    private fun succeeded(response: BaseResponse<*>): Boolean {
        if (response.code != 0) {
            ErrorHandle.handleErrorCode(response.code)
        }
        return response.code == 0
    }
}
