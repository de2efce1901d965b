package com.obrelor.login.splash

import com.blankj.utilcode.util.StringUtils
import com.obrelor.base.base.BaseResponse
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.bean.router.DoMainReq
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.SPUtil

/**
 * The splash screen's view model: picks the cloud domain of the phone's region in the background. It is
 * kept as the temporary business address, used until a login picks the account's own domain.
 */
class ScreenViewModel : BaseViewModel() {

    suspend fun getDomainByCountryCode(req: DoMainReq<String>): BaseResponse<Map<String, String>> {
        val response = RouterRepository.instant.getDomainByCountryCode(req)
        val domain = response.data?.get("domain")
        if (response.code == 0 && !StringUtils.isTrimEmpty(domain)) {
            SPUtil.get().saveTempBusinessUrl(BusinessUtil.buildRequestUrl(domain!!, response.data?.get("port")))
        }
        return response
    }
}
