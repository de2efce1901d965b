/*
 * Drives the app's Alexa account linking by calling RouterRepository with the account id from
 * SPUtil and publishing each result as a SingleLiveEvent for the screen to observe. Linking is two
 * steps: getAppCode posts the authorization URL, then uploadAlexaCode sends the returned
 * authorization code, state and scope and posts true or false. The bind status is fetched again on
 * every resume, and getAlexaAppUrl loads the app info separately.
 */
package com.obrelor.home.otherplatform

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AlexaAppInfo
import com.obrelor.base.bean.router.AlexaBindInfo
import com.obrelor.base.bean.router.AppAuthorizeAlexa
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.ErrorHandle
import com.obrelor.base.utils.SPUtil

class AssociatedAccountViewModel:BaseViewModel() {

    //绑定信息
    private val _bindInfo = SingleLiveEvent<AlexaBindInfo?>()
    val mBindInfo: LiveData<AlexaBindInfo?> = _bindInfo

    //Alexa应用信息
    private val _alexaAppInfo = SingleLiveEvent<AlexaAppInfo>()
    val mAlexaAppInfo: MutableLiveData<AlexaAppInfo> = _alexaAppInfo

    //连接Alexa结果
    private val _appLinkAlex = SingleLiveEvent<Boolean>()
    val mAppLinkAlex: MutableLiveData<Boolean> = _appLinkAlex

    //联网alexa 第一步返回的alexaUrl
    private val _alexaAppUrl = SingleLiveEvent<String>()
    val mAlexaAppUrl: MutableLiveData<String> = _alexaAppUrl


    override fun onResume() {
        super.onResume()
        // Refreshes the bind status each time the screen returns, so a link finished elsewhere
        // shows up without a manual reload.
        getBindAlexaPermission()
    }

    /**
    * 联网alexa 第一步，返回alexaUrl
    * */
    fun getAppCode(appAuthorizeAlexa:AppAuthorizeAlexa){
        if (judgeNet()) {
            return
        }
        showLoadDialog()
        // Writes the account id into the caller's request object before sending it.
        appAuthorizeAlexa.uuid = SPUtil.get().accountId
        launch {
            val resp = RouterRepository.getInstant().getAppCode(appAuthorizeAlexa)
            if (resp.code==0){
                val map: Map<String, String>? = resp.data
                // A null data map or a missing "alexa_app_url" key posts nothing, so observers see
                // no event at all.
                map?.get("alexa_app_url")?.let { _alexaAppUrl.postValue(it) }
            }else{ ErrorHandle.handleErrorCode(resp.code)}
            hideLoadDialog()
            resp
        }
    }

    /*
    * 联网Alexa 第二步 上传到路由器
    * */
    fun uploadAlexaCode(authorizationCode: String, state: String, scope: String){
        if (judgeNet()) {
            return
        }
        showLoadDialog()
        var uuid = SPUtil.get().accountId
        val map = HashMap<String, String>()
        map["authorization_code"] = authorizationCode
        map["state"] = state
        map["scope"] = scope
        map["uuid"] = uuid
        launch {
            val resp = RouterRepository.getInstant().uploadAlexaCode(map)
            // Code 102132 goes only to ErrorHandle and posts no result; every other nonzero code
            // posts false.
            if (resp.code==0){
                _appLinkAlex.postValue(true)
            }else if (resp.code==102132){
                //关联失败，交由错误码处理
                ErrorHandle.handleErrorCode(resp.code)
            } else{_appLinkAlex.postValue(false)}
            // Runs after either branch, so the dialog opened before launch closes once a response
            // arrives.
            hideLoadDialog()
            resp
        }
    }

    /**
     * 获取Alexa链接
     */
    fun getAlexaAppUrl(){
        if (judgeNet()) {
            return
        }
        showLoadDialog()
        var uuid = SPUtil.get().accountId
        val map = HashMap<String, String>()
        map["uuid"] = uuid
        launch {
            val resp = RouterRepository.getInstant().getAlexaAppUrl(map)
            if (resp.code==0){
                _alexaAppInfo.postValue(resp.data)
            }else{ ErrorHandle.handleErrorCode(resp.code)}
            hideLoadDialog()
            resp
        }
    }


    //获取Alexa绑定信息
    private fun getBindAlexaPermission(){
        // Unlike the other requests, this one shows no load dialog, so the resume-time check stays
        // silent.
        if (judgeNet()) {
            return
        }
        var uuid = SPUtil.get().accountId
        launch {
            val resp = RouterRepository.getInstant().getBindAlexaPermission(uuid)
            //成功时发布绑定信息，否则发布null
            if (resp.code == 0) {
                _bindInfo.postValue(resp.data)
            }else{
                _bindInfo.postValue(null)
            }
            resp
        }
    }

}
