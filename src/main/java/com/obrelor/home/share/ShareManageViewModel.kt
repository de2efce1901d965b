/*
 * Runs share-management requests through ShareRepository in coroutines and posts each result to a
 * SingleLiveEvent, which is exposed as read-only LiveData. Requests are built with the current
 * accountId from SPUtil. devicePermission and the quit/remove path show the loading dialog before
 * launching, while revoke does not.
 */
package com.obrelor.home.share

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.DevicePermission
import com.obrelor.base.bean.router.QuitShare
import com.obrelor.base.bean.router.Revoke
import com.obrelor.base.utils.SPUtil

/**
 * @PackageName com.obrelor.home.share
 */
class ShareManageViewModel: BaseViewModel() {

    val _quitShare = SingleLiveEvent<Int>()
    val mQuitShare :LiveData<Int> = _quitShare

    val _revoke = SingleLiveEvent<Boolean>()
    val mRevoke :LiveData<Boolean> = _revoke

    val _devicePermission = SingleLiveEvent<Pair<Boolean,Int>>()
    val mDevicePermission :LiveData<Pair<Boolean,Int>> = _devicePermission

    /**
     * 设置/取消 管理员
     */
    fun devicePermission(shareUUid:String,operation:Int, sn: String, meshId: String, devType: String, isOld: Boolean){
        val permission = DevicePermission(
            SPUtil.get().accountId,
            shareUUid,operation, sn,
            meshId, devType, isOld
        )
        showLoadDialog()
        launch {
            val success = ShareRepository.devicePermission(permission)
            // The operation is echoed back with the result, so an observer can tell which
            // requested change succeeded or failed.
            _devicePermission.postValue(Pair(success, operation))
        }
    }

    /**
     * 撤销分享
     */
    fun revoke(shareId:String){
        val revokeRequest = Revoke(SPUtil.get().accountId, shareId)
        launch {
            _revoke.postValue(ShareRepository.revoke(revokeRequest))
        }
    }

    //受邀人删除
    fun removeShare(shareUUid: String) {
        // The current account id goes first with type 1, while quitShare puts the given id first
        // and the current account second with type 2.
        quitOrRemoveShare(QuitShare(SPUtil.get().accountId,shareUUid, 1))
    }

    //分享者删除
    fun quitShare(mainUUid: String) {
        quitOrRemoveShare(QuitShare(mainUUid,SPUtil.get().accountId, 2))
    }

    private fun quitOrRemoveShare(quitShare: QuitShare){
        // When judgeNet() returns true, nothing is sent, no loading dialog is shown and mQuitShare
        // gets no value.
        if(judgeNet()){
            return
        }
        showLoadDialog()
        launch {
            _quitShare.postValue(ShareRepository.quitShare(quitShare))
        }
    }
}
