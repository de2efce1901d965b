/*
 * Loads the list of monthly report dates for a device and the report for one date, publishing each
 * on its own event. It also posts an empty event when a follow-up load finds no dates.
 */
package com.obrelor.home.message

import androidx.lifecycle.MutableLiveData
import com.obrelor.base.base.BaseViewModel
import com.obrelor.base.base.SingleLiveEvent
import com.obrelor.base.bean.router.MonthlyReport
import com.obrelor.base.http.repository.RouterRepository

class MonthlyReportViewModel : BaseViewModel() {
    private val _reportDetail = SingleLiveEvent<MonthlyReport>()
    val mReportDetail: MutableLiveData<MonthlyReport> = _reportDetail

    private val _reportDate = SingleLiveEvent<Array<String>>()
    val mReportDate: MutableLiveData<Array<String>> = _reportDate
    private var isFirstEmpty = true
    private val _empty = SingleLiveEvent<Boolean>()
    val mEmpty: MutableLiveData<Boolean> = _empty

    /**
     * 获取月度报告日期
     */
    fun getDeviceReportDate(sn: String, isMoreAction: Boolean = false) {
        launch {
            val response = RouterRepository.instant.getDeviceReportDate(sn)

            if (response.code == 0) {
                if (response.data != null && response.data!!.isNotEmpty()) {
                    _reportDate.postValue(response.data!!)
                    // With isMoreAction, the report for the last date in the list is loaded right
                    // after the dates are posted.
                    if (isMoreAction) {
                        val lastDate = if (response.data!!.isNotEmpty()) response.data!!.last() else ""
                        getMonthlyReport(sn, lastDate)
                    }
                } else {
                    // An empty or null list posts mEmpty only for follow-up loads; a plain load
                    // posts nothing.
                    if (isMoreAction) {
                        _empty.postValue(true)
                    }
                }
            } else {
                // Any non-zero code shows a tip and posts no date list.
                showToastTip(response.code)
            }
            response
        }
    }


    fun getMonthlyReport(sn:String, date:String) {
        // When judgeNet() returns true, the request is skipped and no loading dialog is shown.
        if (judgeNet()) {
            return
        }
        // The dialog is shown before the request starts; the report is posted on success, and a
        // tip is shown for any non-zero code.
        showLoadDialog()
        launch {
            val response = RouterRepository.instant.getMonthlyReport(sn, date)
            if (response.code == 0) {
                _reportDetail.postValue(response.data)
            } else {
                showToastTip(response.code)
            }
            response
        }
    }
}
