/*
 * Backs the home screen. Its init block starts four RouterRepository requests through
 * BaseViewModel.launch: the version check, the cancellation notice, the user profile and the
 * privacy documents. Results reach observers through LiveData fields backed by SingleLiveEvent.
 * Profile fields are saved into SPUtil and then read back to build the locally stored login user.
 * APK downloads, push-token updates and the regional domain lookup start only when a caller
 * invokes them.
 */
package com.obrelor.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseApplication
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AppVersion
import com.obrelor.base.bean.router.DoMainReq
import com.obrelor.base.bean.router.Push
import com.obrelor.base.database.TendaDatabase
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.APPDownloader
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.router.network.net.data.AccountBean
import com.obrelor.router.network.net.util.LocalDataUtils

class TendaMainViewModel : BaseViewModel() {

    //APP版本信息
    private val _appVersion = SingleLiveEvent<AppVersion>()
    val mAppVersion: LiveData<AppVersion> = _appVersion

    //APP升级下载结果
    private val _downLoadResult = SingleLiveEvent<Boolean>()
    val mDownLoadResult: LiveData<Boolean> = _downLoadResult

    //APP注销提示
    private val _cancelTime = SingleLiveEvent<Long>()
    val mCancelTime: LiveData<Long> = _cancelTime

    //APP升级下载进度
    private val _downLoadProgress = SingleLiveEvent<Int>()
    /**
     * This is the same object as _downLoadProgress, and the download listener posts progress
     * through this public reference.
     */
    val mDownLoadProgress: MutableLiveData<Int> = _downLoadProgress

    //开始下载
    private val _isDownLoad = SingleLiveEvent<Boolean>()
    val mIsDownload: MutableLiveData<Boolean> = _isDownLoad

    //从亚马逊跳转进入
    internal val _alexaEnter = SingleLiveEvent<Boolean>()
    val alexaEnter: MutableLiveData<Boolean> = _alexaEnter


    /**
     * Runs once for each ViewModel instance, so every new instance repeats all four requests.
     */
    init {
        getVersionNumbers()
        getCancelNotice()
        getUserBasic()
        getUserPrivacy()
    }

    //获取隐私协议
    fun getUserPrivacy() {
        val businessUrl = SPUtil.get().businessUrl
        val userPolicy =
            TendaDatabase.getInstance(Utils.getApp()).userPolicyDao.queryPolicyData(businessUrl)
        val userAgreement = TendaDatabase.getInstance(Utils.getApp()).userAgreementDao
            .queryAgreementData(businessUrl)
        // With no stored row for this business URL, empty version strings are sent; the response
        // is returned from the block unchanged.
        val policyVersion = userPolicy?.version ?: ""
        val agreementVersion = userAgreement?.version ?: ""
        launch(block = {
            RouterRepository.getInstant()
                .getUserPrivacy("en-US", policyVersion, agreementVersion, businessUrl)
        })
    }

    //获取用户基本信息
    fun getUserBasic() {
        // A null thirdType is sent as an empty string.
        val thirdType = SPUtil.get().thirdType ?: ""
        launch(block = {
            val resBasicData = RouterRepository.getInstant().getUserInfo(thirdType)
            if (resBasicData.code == 0) {
                // Each missing field is saved as an empty string, which overwrites whatever was
                // stored before.
                SPUtil.get().apply {
                    saveAccountId(resBasicData.data?.uid ?: "")
                    saveEmail(resBasicData.data?.email ?: "")
                    savePhone(resBasicData.data?.phone ?: "")
                    saveAccountPassword(resBasicData.data?.password ?: "")
                    saveEncryptMode(resBasicData.data?.encrypt_mode ?: "")
                    saveLoginCountryCode(resBasicData.data?.country_code ?: "")
                    saveLoginPhoneCode(resBasicData.data?.phone_code ?: "")
                }
                // Built from the values just saved, so it matches this response.
                val account = AccountBean(
                    SPUtil.get().accountId,
                    SPUtil.get().phone, SPUtil.get().email
                )
                LocalDataUtils.saveLoginUser(account)
                // Runs only for a logged-in session that came in from Alexa. If PhoneUtil treats
                // the login country code as inland, a warning toast is shown; otherwise alexaEnter
                // becomes true.
                if (SPUtil.get().getIsAlexaEnter() && SPUtil.get().isLogin()) {
                    if (PhoneUtil.isInlandByCountryCode(SPUtil.get().loginCountryCode)) {
                        val tip = BaseApplication.get()
                            .getString(com.obrelor.resource.R.string.third_plat_form_alexa_not_support)
                        TToast.showToastWarning(tip)
                    } else {
                        alexaEnter.postValue(true)
                    }
                }
            }
            resBasicData
        })
    }

    //获取注销通知
    private fun getCancelNotice() {
        launch(block = {
            val resCancelNotice = RouterRepository.getInstant().getCancelNotice()
            if (resCancelNotice.code == 0) {
                val cancelTime: Long? = resCancelNotice.data?.get("cancel_time")
                // A missing or zero cancel_time posts nothing, so observers only receive non-zero
                // values.
                if (cancelTime != null && cancelTime != 0L) {
                    _cancelTime.postValue(cancelTime)
                }
            }
            resCancelNotice
        })
    }

    fun updatePushToken(deviceId: String) {
        val pushToken = Push(deviceId)
        XLog.d("updatePushToken deviceId： $deviceId")
        launch(block = {
            val resPushToken = RouterRepository.getInstant().updatePushToken(pushToken)
            if (resPushToken.code == 0) {
                // Only a zero response code marks push setup as done; any other code is just
                // logged.
                SPUtil.get().saveInitPushSDK()
                XLog.d("推送配置成功")
            } else {
                XLog.d("推送配置失败")
            }
            resPushToken
        })
    }

    //下载APK
    fun downloadApk(version: String, fileUrl: String) {
        // Nothing starts when judgeNet() returns true or the URL is empty; observers of
        // mIsDownload then get false. The version argument is not used.
        if (judgeNet() || fileUrl.isEmpty()) {
            _isDownLoad.postValue(false)
            return
        }
        // Downloader stages map to LiveData: onPrepare posts true to _isDownLoad, progress values
        // go to mDownLoadProgress, and finish or failure posts true or false to _downLoadResult.
        APPDownloader.get().setDownloadListener(object : APPDownloader.IDownloadListener {
            override fun onPrepare() {
                _isDownLoad.postValue(true)
            }

            override fun onDownProgress(progress: Int) {
                mDownLoadProgress.postValue(progress)
            }

            override fun onDownFinish() {
                _downLoadResult.postValue(true)
            }

            override fun onDownFailed() {
                _downLoadResult.postValue(false)
            }
        }).downLoad(Utils.getApp(), fileUrl)
    }

    private fun getVersionNumbers() {
        launch(block = {
            val resVersionNumbers = RouterRepository.getInstant().getVersionNumbers("V1.1.2")
            if (resVersionNumbers.code == 0) {
                _appVersion.postValue(resVersionNumbers.data)
            } else {
                // On failure, the stored update flag is cleared and showToastTip receives the code
                // together with a list holding 5002.
                SPUtil.get().saveIsNeedUpdate(false)
                showToastTip(resVersionNumbers.code, mutableListOf(5002))
            }
            resVersionNumbers
        })
    }


    //根据国家码获取不同地区的域名
    fun getDomainByCountryCode() {
        val doMainReq = DoMainReq(true, null, null, null)
        launch(block = {
            // kept as the temporary business address, which ends the main screen's retries
            RouterRepository.getInstant().getDomainByCountryCode(doMainReq).also {
                val domain = it.data?.get("domain")
                // Saves only when the code is zero and the domain is not blank. The port can be
                // null and is passed to buildRequestUrl unchanged.
                if (it.code == 0 && !domain.isNullOrBlank()) {
                    SPUtil.get().saveTempBusinessUrl(BusinessUtil.buildRequestUrl(domain, it.data?.get("port")))
                }
            }
        })
    }
}
