/*
 * Sends the current account's share requests through RouterRepository, stamping each with the
 * stored account id: revoking a share, inviting an account, and loading the share list. Results go
 * out through read-only LiveData backed by SingleLiveEvent fields. The list request runs once as
 * soon as the view model is constructed.
 */
package com.obrelor.home.share

import androidx.lifecycle.LiveData

import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AccountInvite
import com.obrelor.base.bean.router.Revoke
import com.obrelor.base.bean.router.SharedList
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.SPUtil

import java.util.ArrayList

class ShareInviteViewModel : BaseViewModel() {
    private val _shareList = SingleLiveEvent<List<SharedList>>()
    val mSharedList: LiveData<List<SharedList>> = _shareList
    private val _accountInvite = SingleLiveEvent<Boolean>()
    val mAccountInvite: LiveData<Boolean> = _accountInvite
    private val _revoke = SingleLiveEvent<Boolean>()
    val mRevoke: LiveData<Boolean> = _revoke

    init {
        getMyShareAccountList()
    }

    fun revoke(shareId: String) {
        // When judgeNet() returns true, the method stops before the loading dialog is shown and no
        // request is sent; accountInvite follows the same order.
        if (judgeNet()) return
        showLoadDialog()
        val data = Revoke(SPUtil.get().accountId, shareId)
        launch {
            RouterRepository.instant.revoke(data).also {
                if(it.code == 0){
                    _revoke.postValue(true)
                } else {
                    // A non-zero code goes to judgeResponse together with _revoke, the same event
                    // the success path posts to.
                    judgeResponse(it, _revoke)
                }
            }
        }
    }

    fun accountInvite(account: String) {
        if (judgeNet()) return
        showLoadDialog()
        val data = AccountInvite(SPUtil.get().accountId, account)
        XLog.d("accountInvite = $data")
        launch {
            RouterRepository.instant.accountInvite(data).also {
                if(it.code == 0){
                    _accountInvite.postValue(true)
                } else {
                    judgeResponse(it, _accountInvite)
                }
            }
        }
    }

    fun getMyShareAccountList(){
        launch {
            RouterRepository.instant.myShareAccountList(SPUtil.get().accountId).also {
                // Unlike the two actions, this request skips the network check and the loading
                // dialog, and a non-zero code or null data posts nothing.
                if (it.code == 0) {
                    val list = ArrayList<SharedList>()
                    it.data?.let { data ->
                        data.shared_list?.forEach { item ->
                            if (item.is_temporary == 1) {
                                list.add(item)
                            }
                        }
                        _shareList.postValue(list)
                    }
                }
            }
        }
    }

}
