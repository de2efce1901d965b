/*
 * Fetches the help list through the repository and publishes the result to the view model's
 * LiveData. On code 0 it posts the list, or an empty list when it is absent, plus a paging flag.
 * Any other code goes to handleErrorCode. The loading dialog is hidden on both paths, and the
 * response is returned.
 */
package com.obrelor.home.helpandfeedback

import com.obrelor.base.base.BaseResponse
import com.obrelor.base.bean.router.HelpReq
import com.obrelor.base.bean.router.HelpRes
import com.obrelor.base.http.repository.RouterRepository
import com.obrelor.base.utils.handleErrorCode

internal suspend fun QuestionClassifyViewModel.getHelpList( helpReq: HelpReq) : BaseResponse<HelpRes> {
    val response = RouterRepository.instant.getHelpList(helpReq)
    if(response.code == 0){
        val data = response.data
        if (data != null) {
            if(data.list != null){
                _helpList.postValue(data.list!!)
            }else {
                _helpList.postValue(ArrayList())
            }
            val page = data.page
            if(page != null){
                // Posts true while pageNumber is below page_count, for example pageNumber 2 with
                // page_count 3 gives true. Nothing is posted when the response has no page info.
                _noMoreData.postValue(
                    pageNumber < page.page_count
                )
            }
        }
    }else{
        handleErrorCode(response.code)
    }
    hideLoadDialog()
    return response
}
