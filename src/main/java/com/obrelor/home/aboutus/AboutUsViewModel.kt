/*
 * Requests version info once, from init, in a launched coroutine. RouterRepository is asked about
 * the literal "V1.1.2", and the data is posted to the SingleLiveEvent behind mAppVersion when code
 * is 0, otherwise null. AboutUsActivity treats the null as having no server result.
 */
package com.obrelor.home.aboutus

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.AppVersion
import com.obrelor.base.http.repository.RouterRepository

class AboutUsViewModel :
    BaseViewModel() {
    private val _appVersion = SingleLiveEvent<AppVersion>()
    val mAppVersion: LiveData<AppVersion> = _appVersion

    /**
     * get app version number
     * use LocalVersionName to judge
     */
    private fun getVersionNumbers() {
        launch {
            val appVersion = RouterRepository.instant.getVersionNumbers("V1.1.2")
            if (appVersion.code == 0) {
                _appVersion.postValue(appVersion.data)
            } else {
                _appVersion.postValue(null)
            }
            appVersion
        }
    }

    init {
        getVersionNumbers()
    }
}
