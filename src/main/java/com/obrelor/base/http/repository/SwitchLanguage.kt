/*
 * Forwards the chosen Language to routerCloudImp.switchLanguage and returns the resulting
 * BaseResponse without inspecting it.
 */
package com.obrelor.base.http.repository

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.Language
import com.obrelor.base.http.RetrofitManager

/**
 * 切换语言
 */
suspend fun switchLanguage(
    language: Language
): BaseResponse<Map<String, String>> {
    return RetrofitManager.routerCloudImp.switchLanguage(language)
}
