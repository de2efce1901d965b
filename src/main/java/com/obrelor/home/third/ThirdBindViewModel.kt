/*
 * Loads the user's third-party account bindings from RouterRepository, keeps them keyed by
 * third_type and publishes them through mBindStatus. Unbinding looks up the stored entry for a
 * type and reloads the list on success. Binding starts with a ShareSDK login that yields the
 * platform user, then doCheckBind asks the server whether that account is already bound. If it is,
 * the ThirdBind goes out through mCheckBind; otherwise doBindThird binds it and reloads. The list
 * is fetched again on every onResume.
 */
package com.obrelor.home.third

import android.util.ArrayMap
import androidx.lifecycle.LiveData
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.BindInfoResp
import com.obrelor.base.bean.router.ThirdBind
import com.obrelor.base.bean.router.UserInfo
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.widget.TToast
import com.obrelor.resource.R

class ThirdBindViewModel : BaseViewModel() {
    /**
     * 认证方式，key：第三方类型（third_type）
     */
    private var mIdentMap = ArrayMap<String, BindInfoResp>()

    private val _bindStatus = SingleLiveEvent<ArrayMap<String, BindInfoResp>>()
    var mBindStatus: LiveData<ArrayMap<String, BindInfoResp>> = _bindStatus

    private val _checkBind = SingleLiveEvent<ThirdBind>()
    val mCheckBind: LiveData<ThirdBind> = _checkBind


    override fun onResume() {
        super.onResume()
        // Refetching on each resume picks up bindings changed while the screen was in the
        // background.
        getThirdBind()
    }

    /**
     * 获取第三方绑定状态
     */
    fun getThirdBind() {
        showLoadDialog()
        launch {
            val response = RouterRepository.instant.getThirdBind()
            // With a non-zero code nothing is posted and no toast shows; the dialog is still
            // hidden below.
            if (response.code == 0) {
                if (response.data != null) {
                    updateBind(response.data!!)
                } else {
                    // Observers receive null here rather than an empty map, so they must handle
                    // both.
                    _bindStatus.postValue(null)
                }
            }
            hideLoadDialog()
            response
        }

    }

    private fun updateBind(bindList: List<BindInfoResp>) {
        mIdentMap.clear()
        if (bindList.isNotEmpty()) {
            for (resp in bindList) {
                // A later entry with the same third_type replaces an earlier one. Types missing
                // from the response are no longer in the map.
                mIdentMap[resp.third_type] = resp
            }
        }
        // The same map instance is posted each time and cleared on the next refresh, so an
        // observer that keeps the reference sees later contents.
        _bindStatus.postValue(mIdentMap)
    }

    /**
     * 解绑第三方账号
     */
    fun doUnbindThird(thirdType: String) {
        // The entry stays in the map; updateBind rebuilds the map from the server on refresh,
        // so the refresh after a successful unbind no longer reports this type as bound.
        val info = mIdentMap[thirdType] ?: return
        showLoadDialog()
        // The third_ident comes from the last fetched list, not from the platform.
        val bind = ThirdBind(info.third_ident, thirdType)
        launch {
            val response = RouterRepository.instant.doUnbindThird(bind)
            if (response.code == 0) {
                TToast.showToastSuccess(R.string.personal_third_unbind_success)
                // The loading dialog is left open on success; getThirdBind shows it again and
                // hides it when the reload finishes.
                getThirdBind()
            } else {
                hideLoadDialog()
                showToastTip(response.code)
            }
            response
        }
    }

    /**
     * 获取第三方账号信息并校验绑定
     */
    fun getThirdPartInfo(platformName: String, type: String) {
        val platform = ShareSDK.getPlatform(platformName)
        // Clears the platform's stored account before showUser runs.
        platform.removeAccount(true)
        platform.SSOSetting(false)
        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                // The platform userId fills both the first and the last argument; name and icon
                // come from the same platform database.
                checkThirdBind(ThirdBind(platform!!.db.userId, type, platform.db.userName, platform.db.userIcon, platform.db.userId))
            }

            override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                TToast.showToastError(R.string.error_third_refuse)
            }

            override fun onCancel(platform: Platform?, action: Int) {
                TToast.showToastWarning(R.string.warning_third_cancel)
            }
        }
        // The result arrives later in one of the three listener callbacks above.
        platform.showUser(null)
    }

    /**
     * 校验第三方账号绑定状态，未绑定时直接绑定
     */
    fun checkThirdBind(thirdBind: ThirdBind) {
        showLoadDialog()
        // When judgeNet returns true, no check is sent.
        if (judgeNet()) return
        val info = UserInfo(third_ident = thirdBind.third_ident,
            third_type = thirdBind.third_type, openid = thirdBind.open_id ?: "")
        launch {
            val rsp = RouterRepository.instant.doCheckBind(info)
            if (rsp.code == 0) {
                val data = rsp.data
                // A successful reply with null data is treated as not bound, so binding goes
                // ahead.
                if (data != null && data.bind) {
                    hideLoadDialog()
                    _checkBind.postValue(thirdBind)
                } else {
                    doBindThird(thirdBind)
                }
            } else {
                hideLoadDialog()
                showToastTip(rsp.code)
            }
            rsp
        }
    }

    fun doBindThird(thirdBind: ThirdBind) {
        showLoadDialog()
        launch {
            val response = RouterRepository.instant.doBindThird(thirdBind)
            if (response.code == 0) {
                TToast.showToastSuccess(R.string.add_device_admin_connect_success)
                getThirdBind()
            } else {
                // The dialog is hidden on both paths once the bind call returns.
                showToastTip(response.code)
            }
            hideLoadDialog()
            response
        }
    }
}
