package com.obrelor.home.helpandfeedback

import androidx.lifecycle.LiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.HelpList
import com.obrelor.base.bean.router.HelpReq
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.SPUtil

/**
 * The help articles of one question category, page by page.
 */
class QuestionClassifyViewModel : BaseViewModel() {
    internal val _helpList = SingleLiveEvent<List<HelpList>>()
    val mHelpList: LiveData<List<HelpList>> = _helpList

    /** Whether there are more pages to load (posted true) or not. */
    internal val _noMoreData = SingleLiveEvent<Boolean>()
    val mNoMoreData: LiveData<Boolean> = _noMoreData

    /** The page last asked for. */
    internal var pageNumber = 1

    init {
        refresh()
    }

    /** Posts whether the phone is online; the screen loads the first page when it is. */
    fun refresh() {
        _netStatus.value = NetworkUtil.isNetWorkIsConnected()
    }

    fun getHelpList(categoryId: Long) {
        pageNumber = 1
        loadPage(categoryId)
    }

    fun loadMore(categoryId: Long) {
        pageNumber++
        loadPage(categoryId)
    }

    private fun loadPage(categoryId: Long) {
        val req = HelpReq(categoryId, SPUtil.get().language ?: "zh", pageNumber, PAGE_SIZE, "desc")
        launch { getHelpList(req) }
    }

    companion object {
        private const val PAGE_SIZE = 8
    }
}
