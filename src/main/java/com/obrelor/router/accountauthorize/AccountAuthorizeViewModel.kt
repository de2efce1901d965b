/*
 * Fetches the list of accounts sharing the current router, grants access to an account and revokes
 * it, each inside launch(true) with a RouterRepository call. Every request takes sn and meshid
 * from Utils.getRouterBasic() and dev_type from the current managed device, and is skipped when
 * the router basic info is null. A successful grant or revoke refetches the list, so observers of
 * mAccountAuthorizeList see the change.
 */
package com.obrelor.router.accountauthorize

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseApplication
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.router.bean.SharedAccountBean
import com.obrelor.router.bean.SharedOption
import com.obrelor.router.http.RouterRepository

/**
 * 账号授权vm
 */
class AccountAuthorizeViewModel : BaseViewModel() {
    /**
     * Written only by getSharedAccount, which posts null when the request fails, so observers must
     * handle a null value.
     */
    private val _accountAuthorizeList: MutableLiveData<SharedAccountBean> =
        MutableLiveData<SharedAccountBean>()
    val mAccountAuthorizeList: LiveData<SharedAccountBean> =
        _accountAuthorizeList

    /**
     * Loads the list once at creation if a router is selected; later loads need an explicit call.
     */
    init {
        if (Utils.getRouterBasic() != null) {
            getSharedAccount()
        }
    }

    /**
     * 获取授权账号列表
     */
    fun getSharedAccount() {
        if (Utils.getRouterBasic() != null) {
            launch(true) {
                val map: MutableMap<String, String> = LinkedHashMap()
                map["sn"] = Utils.getRouterBasic()!!.sn
                map["mesh_id"] = Utils.getRouterBasic()!!.meshid
                // The non-null assertion throws inside the launched block if no managed device or
                // dev_type is set, while the add and delete paths pass a null dev_type on.
                map["dev_type"] = Utils.getCurrentManageDevice()?.dev_type!!
                val mResponse =
                    RouterRepository.getInstant().getSharedAccount(map)
                if (mResponse.code == 0) {
                    _accountAuthorizeList.postValue(mResponse.data)
                } else {
                    // A failure clears the list and passes the response code to showToastTip.
                    _accountAuthorizeList.postValue(null)
                    showToastTip(mResponse.code)
                }
            }
        }
    }

    /**
     * 添加授权账号
     * @param account 账号名
     */
    fun addSharedAccount(account: String) {
        if (Utils.getRouterBasic() != null) {
            launch(true) {
                val option = SharedOption()
                option.account = account
                option.sn = Utils.getRouterBasic()!!.sn
                option.mesh_id = Utils.getRouterBasic()!!.meshid
                // uuid is the accountId saved in SPUtil.
                option.uuid = SPUtil.get().accountId
                option.dev_type = Utils.getCurrentManageDevice()?.dev_type
                val mResponse =
                    RouterRepository.getInstant().addSharedAccount(option)
                // Code 0 shows a success toast and reloads the list; 101004, 101010 and 101018
                // each show their own warning string; any other code goes to showToastTip.
                when (mResponse.code) {
                    0 -> {
                        TToast.showToastSuccess(BaseApplication.get().getString(com.obrelor.resource.R.string.third_plat_form_grant_success))
                        getSharedAccount()
                    }

                    101004 ->
                        TToast.showToastWarning(BaseApplication.get().getString(com.obrelor.router.network.R.string.error_account_not_exist_tip_android))

                    101010 ->
                        TToast.showToastWarning(BaseApplication.get().getString(com.obrelor.router.network.R.string.mesh_share_account_had_permission))


                    101018 ->
                        TToast.showToastWarning(BaseApplication.get().getString(com.obrelor.resource.R.string.tw_device_share_old_account))

                    else -> showToastTip(mResponse.code)
                }
            }
        }
    }

    /**
     * 删除授权账号
     * @param account 账号名
     */
    fun delSharedAccount(account: String) {
        if (Utils.getRouterBasic() != null) {
            launch(true) {
                val option = SharedOption()
                option.account = account
                option.sn = Utils.getRouterBasic()!!.sn
                option.mesh_id = Utils.getRouterBasic()!!.meshid
                option.uuid = SPUtil.get().accountId
                option.dev_type = Utils.getCurrentManageDevice()?.dev_type
                val mResponse =
                    RouterRepository.getInstant().delSharedAccount(option)
                // Only code 0 counts as success and triggers a reload; every other code goes to
                // showToastTip.
                if (mResponse.code == 0) {
                    TToast.showToastSuccess(BaseApplication.get().getString(com.obrelor.router.network.R.string.common_delete_successfully))
                    getSharedAccount()
                } else {
                    showToastTip(mResponse.code)
                }
            }
        }
    }
}
