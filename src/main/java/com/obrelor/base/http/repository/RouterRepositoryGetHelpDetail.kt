/*
 * Suspends to load one help entry by id in language lang, delegating directly to routerCloudImp
 * without checks or caching.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.HelpDetail
import com.obrelor.base.http.RetrofitManager

suspend fun getHelpDetail(id: Long, lang: String): BaseResponse<HelpDetail> {
    return RetrofitManager.routerCloudImp.getHelpDetail(id, lang)
}
