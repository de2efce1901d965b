/*
 * Lists the accounts the signed-in account shares its devices with, lists the shares offered to
 * that account, and accepts or rejects an invitation. The account id comes from SPUtil. Each call
 * returns at once when judgeNet() is true; otherwise it runs its request inside launch and posts
 * the result to a one-shot SingleLiveEvent. For the two list calls, a nonzero code goes to
 * ErrorHandle and nothing is posted.
 */
package com.obrelor.home.share

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AcceptList
import com.obrelor.base.bean.router.AcceptShare
import com.obrelor.base.bean.router.SharedList
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.utils.SPUtil

/**
 * The two tabs of the share page: the accounts this one shares its devices with (headed by this
 * account as administrator) and the shares it was offered or accepted.
 */
class ShareAcceptListViewModel : BaseViewModel() {
    private val _sharedList = SingleLiveEvent<List<SharedList>>()
    val mSharedList: LiveData<List<SharedList>> = _sharedList

    /** The uuids of the accounts shared with, which the invite limit counts. */
    private val _listShareUid = SingleLiveEvent<List<String>>()
    val mListShareUid: LiveData<List<String>> = _listShareUid

    private val _acceptList = SingleLiveEvent<List<AcceptList>>()
    val mAcceptList: LiveData<List<AcceptList>> = _acceptList

    private val _acceptReject = SingleLiveEvent<Boolean>()
    val mAcceptReject: LiveData<Boolean> = _acceptReject

    fun getMyShareAccountList() {
        if (judgeNet()) return
        val uuid = SPUtil.get().accountId
        launch {
            val response = RouterRepository.instant.myShareAccountList(uuid)
            if (response.code == 0) {
                val members = response.data?.shared_list.orEmpty()
                // The uuid list is built from the members alone, before the administrator row is
                // added, so this account never counts toward the invite limit.
                _listShareUid.postValue(members.map { it.share_uuid })
                val admin = SharedList(share_uuid = uuid, share_id = SPUtil.get().loginAccount, isMain = true)
                // The administrator row goes first, so two members give a posted list of three
                // with only the first marked isMain.
                _sharedList.postValue(listOf(admin) + members)
            } else {
                ErrorHandle.handleErrorCode(response.code)
            }
        }
    }

    fun getMyAcceptanceAccountList() {
        if (judgeNet()) return
        launch {
            val response = RouterRepository.instant.myAcceptanceAccountList(SPUtil.get().accountId)
            if (response.code == 0) {
                // A response with no data or no accept_list posts an empty list instead of
                // nothing.
                _acceptList.postValue(response.data?.accept_list.orEmpty())
            } else {
                ErrorHandle.handleErrorCode(response.code)
            }
        }
    }

    /** Answers the invitation of [mainUuid]: operation 1 accepts, 2 rejects. */
    fun acceptShare(mainUuid: String, operation: Int) {
        if (judgeNet()) return
        launch(true) {
            val response = RouterRepository.instant.acceptShare(AcceptShare(SPUtil.get().accountId, mainUuid, operation, ""))
            if (response.code != 0) ErrorHandle.handleErrorCode(response.code)
            // Posted on both outcomes: true only for code 0, false after the error code has been
            // handled.
            _acceptReject.postValue(response.code == 0)
        }
    }
}
