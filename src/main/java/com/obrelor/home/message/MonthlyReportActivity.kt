/*
 * Shows a device's monthly usage report. The screen reads a JSON request, a device serial, a month
 * and a device name from the launching intent, then asks MonthlyReportViewModel for the report and
 * for the list of months that have one. A report emission fills the summary texts and rank rows
 * directly and caches the daily traffic and hourly internet-time lists. It also starts a
 * background job that rounds the largest value up to a chart axis ceiling and posts it to mDayData
 * or mHourData. The observers of those two LiveData expand the cached list into 31 daily or 24
 * hourly slots for the charts. The month list is grouped into year and month labels for a picker,
 * and picking a month requests that report again.
 */
package com.obrelor.home.message

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.InternetTime
import com.obrelor.base.bean.router.MonthlyReportReq
import com.obrelor.base.bean.router.TrafficList
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.home.databinding.ActivityMonthlyReportBinding
import com.obrelor.resource.R
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.ceil
import kotlin.math.roundToInt

@Route(path = "/home/module/report")
class MonthlyReportActivity : BaseVMActivity<ActivityMonthlyReportBinding, MonthlyReportViewModel>() {
    companion object {
        /**
         * Traffic divisors: a value below MB prints as 1MB, one below GB prints in whole MB, and
         * larger ones print in GB. They also set the steps used to round up the chart axes.
         */
        const val MB = 1024 * 8
        const val GB = 1024 * 1024 * 8
    }

    /**
     * Cached from the latest report so the hour and day chart observers, which run later, can
     * rebuild their slots.
     */
    private var internetTime : List<InternetTime>? = null
    private var trafficList : List<TrafficList>? = null

    /**
     * Non-null once the report months have arrived; clicks on the month menu are ignored until
     * then.
     */
    internal var mDateArray : Array<String>? = null
    internal val mYearList : MutableList<String> = arrayListOf()
    /**
     * Maps each year label to its month labels, both sorted, in the form the month picker takes.
     */
    internal val mMonthArray : ArrayMap<String, MutableList<String>> = ArrayMap()
    internal var mDeviceSn : String = ""  //外部传过来的
    /**
     * Month of the report on screen, used as the picker's initial selection; empty means no report
     * has loaded yet.
     */
    internal var mDefaultDate : String = ""
    /**
     * Last two characters of the report month, combined with a day number to find daily entries.
     */
    private var month : String = ""

    /**
     * Holds only the job from the most recent getRatioAndCeil call.
     */
    private var mJob : Job? = null

    /**
     * Each pair is a rounded axis maximum and a one-item list holding its text label.
     */
    internal val mDayData : MutableLiveData<Pair<Float, List<String>>> = MutableLiveData()
    internal val mHourData : MutableLiveData<Pair<Float, List<String>>> = MutableLiveData()

    override fun viewModelClass() = MonthlyReportViewModel::class.java

    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this).fitWindow(false).light(true).apply()
        UltimateBarX.addStatusBarTopPadding(mBinding.clTitle)
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.tvReport.text = getString(R.string.manage_function_month_report)

        val report = intent.getStringExtra("monthly_report")
        val sn = intent.getStringExtra("sn")
        val deviceName = intent.getStringExtra("mark")
        val month = intent.getStringExtra("month")

        // The JSON request and the plain sn extra are checked independently. When both are
        // present, both sets of requests are made and the sn extra decides mDeviceSn.
        if(!report.isNullOrEmpty()){
            val monthlyReport = Gson().fromJson(report, MonthlyReportReq::class.java)
            SPUtil.get().deviceId
            mDeviceSn = monthlyReport.sn
            mViewModel.getMonthlyReport(monthlyReport.sn, monthlyReport.month)
            mViewModel.getDeviceReportDate(monthlyReport.sn)
        }

        if(!sn.isNullOrEmpty()){
            mDeviceSn = sn
            if(!month.isNullOrEmpty()){
                mViewModel.getMonthlyReport(sn, month)
                mViewModel.getDeviceReportDate(sn)
            }else{
                mViewModel.getDeviceReportDate(sn, true)
            }
        }

        // The fallback lookup reads mDeviceSn, so it must run after the extras above have set it;
        // an unknown device shows --.
        if(!deviceName.isNullOrEmpty()) mBinding.tvDeviceName.text = deviceName
        else{
            val mark = Utils.getMarkBySn(mDeviceSn)
            mBinding.tvDeviceName.text = mark ?: "--"
        }

        // Observers are attached after the requests start. LiveData hands a newly active observer
        // its latest value, so results that arrive first are still shown.
        setPageViewAction()
        setDataObserve()
    }


    private fun showEmpty(){
        mBinding.groupData.gone()
        mBinding.tvMenu.gone()
        mBinding.layoutEmpty.llEmpty.visible()
        mBinding.layoutEmpty.tvTips.text = getString(R.string.message_center_no_month_report)
    }

    /**
     * 更多日期选择
     */
    private fun parseDate(dateArray : Array<String>){
        // Each entry is split on - into year and month parts, each given its localized suffix. The
        // first month seen for a year creates that year's list and later ones append to it.
        // Sorting is by string, and the lists are added to rather than cleared.
        if(dateArray.isNotEmpty()){
            dateArray.forEach{
                val arr = it.split("-")
                val year = arr[0] + getString(com.obrelor.resource.R.string.common_year)
                val month = arr[1] + getString(R.string.common_month)
                if(!mYearList.contains(year)){
                    mYearList.add(year)
                    mMonthArray[year] = mutableListOf(month)
                }else{
                    mMonthArray[year]?.add(month)
                }
            }
            mYearList.sort()
            mYearList.forEach{
                mMonthArray[it]?.sort()
            }
        }
    }

    private fun setDataObserve() {
        mViewModel.mEmpty.observe(this){
            showEmpty()
        }

        mViewModel.mReportDate.observe(this){
            // The raw array is kept as well, since its presence unlocks the month picker.
            mDateArray = it
            parseDate(it)
        }

        mViewModel.mReportDetail.observe(this){
            mBinding.tvMenu.text = it.month
            mDefaultDate = it.month
            mBinding.tvMonth.text = it.month

            // day
            mBinding.tvDayStatistics.text = (if (it.online_duration < 60 * 60 * 24) "1" else "${(it.online_duration / (60 * 60 * 24.toFloat())).roundToInt()}") + getString(R.string.common_day)
            // The day count above shows 1 for under a day of online seconds and otherwise rounds,
            // e.g. 200000 / 86400 = 2.31 shows as 2.
            mBinding.tvFlowStatistics.text = formatTraffic(it.all_traffic)
            mBinding.tvPeakStatistics.text = it.busiest_time
            mBinding.tvSpeedStatistics.text = getString(R.string.tw_report_speed_test_format, it.speed_test_times)

            // 流量
            val overMb = if(it.all_traffic < GB) GB.toFloat() else it.all_traffic
            var flow = (ceil((overMb/GB) * 10) / 10).toInt()
            mBinding.tvFlowReportTips.text = changeStringColor(flow)

            // Set before the axis job starts. The job's postValue delivers on the main thread only
            // after this observer returns, so month below is also set by the time the day chart
            // observer reads it.
            trafficList = it.traffic_list
            // maxOf needs a non-empty traffic_list, so an empty list is skipped.
            trafficList?.takeIf { list -> list.isNotEmpty() }?.let { list ->
                val maxFlow = list.maxOf { item -> item.all_traffic }
                getRatioAndCeil(maxFlow)
            }

            // Keeps the two-character month part; the daily lookup builds keys like month-07 from
            // it.
            month = it.month.substring(it.month.length - 2, it.month.length)

            // Fills up to three rank rows. A missing entry hides its row and resets its texts to
            // ——, and a null list leaves the rows as they were.
            it.traffic_rank?.let { list ->
                list.getOrNull(0).let {item ->
                    mBinding.vmRank1.visible(item != null)
                    mBinding.tvRank1Name.visible(item != null)
                    mBinding.tvRank1Value.visible(item != null)
                    if(item == null) setTextViewData(mBinding.tvRank1Name, mBinding.tvRank1Value)
                    else setTextViewData(mBinding.tvRank1Name, mBinding.tvRank1Value, item.name, formatTraffic(item.all_traffic))
                }

                list.getOrNull(1).let {item ->
                    mBinding.vmRank2.visible(item != null)
                    mBinding.tvRank2Name.visible(item != null)
                    mBinding.tvRank2Value.visible(item != null)
                    if(item == null) setTextViewData(mBinding.tvRank2Name, mBinding.tvRank2Value)
                    else setTextViewData(mBinding.tvRank2Name, mBinding.tvRank2Value, item.name, formatTraffic(item.all_traffic))
                }

                list.getOrNull(2).let {item ->
                    mBinding.vmRank3.visible(item != null)
                    mBinding.tvRank3Name.visible(item != null)
                    mBinding.tvRank3Value.visible(item != null)
                    if(item == null) setTextViewData(mBinding.tvRank3Name, mBinding.tvRank3Value)
                    else setTextViewData(mBinding.tvRank3Name, mBinding.tvRank3Value, item.name, formatTraffic(item.all_traffic))
                }
            }

            // 上网时段
            mBinding.tvInternetTimeMax.text = getString(R.string.tw_report_net_peak_format, it.busiest_time)
            internetTime = it.internet_time
            internetTime?.takeIf { list -> list.isNotEmpty() }?.let {list ->
                val maxFlow = list.maxOf { item -> item.all_traffic }
                getRatioAndCeil(maxFlow, false)
            }

            // Same layout as the traffic ranks, but values are online durations formatted by
            // calculateTime.
            it.terminals_rank?.let { list ->
                list.getOrNull(0).let {item ->
                    mBinding.vmOnlineRank1.visible(item != null)
                    mBinding.tvOnlineRank1Name.visible(item != null)
                    mBinding.tvOnlineRank1Value.visible(item != null)
                    if(item == null) setTextViewData(mBinding.tvOnlineRank1Name, mBinding.tvOnlineRank1Value)
                    else setTextViewData(mBinding.tvOnlineRank1Name, mBinding.tvOnlineRank1Value, item.name, calculateTime(item.online_duration))
                }

                list.getOrNull(1).let {item ->
                    mBinding.vmOnlineRank2.visible(item != null)
                    mBinding.tvOnlineRank2Name.visible(item != null)
                    mBinding.tvOnlineRank2Value.visible(item != null)
                    if(item == null) setTextViewData(mBinding.tvOnlineRank2Name, mBinding.tvOnlineRank2Value)
                    else setTextViewData(mBinding.tvOnlineRank2Name, mBinding.tvOnlineRank2Value, item.name, calculateTime(item.online_duration))
                }

                list.getOrNull(2).let {item ->
                    mBinding.vmOnlineRank3.visible(item != null)
                    mBinding.tvOnlineRank3Name.visible(item != null)
                    mBinding.tvOnlineRank3Value.visible(item != null)
                    if(item == null) setTextViewData(mBinding.tvOnlineRank3Name, mBinding.tvOnlineRank3Value)
                    else setTextViewData(mBinding.tvOnlineRank3Name, mBinding.tvOnlineRank3Value, item.name, calculateTime(item.online_duration))
                }
            }

            // 网速测试
            mBinding.tvUpSpeedStatistics.text = formatNetSpeed(it.speed_test_max_download_speed) + getString(R.string.guest_wifi_bandwidth_mbps)
            mBinding.tvDownSpeedStatistics.text = formatNetSpeed(it.speed_test_max_upload_speed) + getString(R.string.guest_wifi_bandwidth_mbps)
        }

        mHourData.observe(this){
            internetTime?.let { list ->
                val time : MutableList<Float> = ArrayList()
                // If an hour string is shorter than two characters or doesn't start with a number,
                // the exception is swallowed and the chart is not updated for this emission.
                try {
                    (0 until 24).forEach { index ->
                        val data = list.firstOrNull {it.hour.substring(0, 2).toInt() == index}
                        if(data == null) time.add(0F)
                        else time.add(data.all_traffic)
                    }
                    // Only the axis maximum is passed here; the label list in the pair goes
                    // unused.
                    mBinding.internetTimeChartView.setHourData(time, it.first)
                } catch (e : Exception) {}
            }
        }

        mDayData.observe(this){
            trafficList?.let { list ->
                val time : MutableList<Float> = ArrayList()
                var total = 0F
                var count = 0
                (1..31).forEach { i ->
                    val day = if(i < 10) "0$i" else "$i"
                    val date = "$month-$day"
                    // Matching is by substring, so an entry counts for a day if its date contains
                    // month-day anywhere.
                    val data = list.firstOrNull { date in it.date }
                    if(data == null) time.add(0F)
                    else {
                        count += 1
                        total += data.all_traffic
                        time.add(data.all_traffic)
                    }
                }
                // The average covers only the days with data, not all 31 slots.
                mBinding.flowChartView.setMonthData(time, month, total / count, it.first, it.second)
            }
        }
    }

    /**
     * The defaults put a —— placeholder in both views, used when a rank entry is missing.
     */
    private fun setTextViewData(view1 : AppCompatTextView, view2 : AppCompatTextView, name : String = "——", value : String = "——"){
        view1.text = name
        view2.text = value
    }

    /**
     * 求Y轴比例和最大值
     */
    private fun getRatioAndCeil(max : Float, isDay : Boolean = true) {
        mJob = lifecycleScope.launch(Dispatchers.IO) {
            // Values below GB round up to the next multiple of MB, larger ones to the next
            // multiple of GB. For example, 3.5 MB becomes 4 MB, labelled 4MB, and 2.2 GB becomes 3
            // GB. A maximum of 0 gives a ceiling of 0 labelled 1MB.
            val ceilValue = if (max < GB) ceil(max / MB) * MB else ceil(max / GB) * GB
            val data = Pair(ceilValue, listOf(formatTraffic(ceilValue)))
            // Posting to the chosen LiveData triggers the matching chart observer in
            // setDataObserve.
            if (isDay) mDayData.postValue(data) else mHourData.postValue(data)
        }
    }

    private fun formatNetSpeed(trafficSize: Float): String {
        // Divides by 1024 and rounds to the nearest whole number, e.g. 51200 gives 50; the caller
        // appends the unit.
        return (trafficSize / 1024).roundToInt().toString()
    }

    private fun formatTraffic(trafficSize: Float): String {
        val MBTraffic: Float = trafficSize / MB
        // Anything under one MB, including 0, prints as 1MB. Below one GB it prints whole MB, and
        // otherwise GB with two decimals, e.g. 12582912 / GB = 1.5 gives 1.50GB. String.format
        // uses the default locale, so the decimal separator can vary.
        if (MBTraffic < 1.0) {
            return "1MB"
        } else {
            val GBTraffic: Float = trafficSize / GB
            return if (GBTraffic < 1.0) {
                String.format("%.0f", MBTraffic) + "MB"
            } else {
                String.format("%.2f", GBTraffic) + "GB"
            }
        }
    }

    private fun calculateTime(time : Long) : String {
        // Splits seconds into days, hours and minutes and skips zero parts, so 90061 is 1 day, 1
        // hour and 1 minute with localized suffixes. Leftover seconds are dropped, so anything
        // under 60 gives an empty string.
        val stringBuilder = StringBuilder()
        val day: Long = time / (60 * 60 * 24)
        if (day > 0) {
            stringBuilder.append(day.toString() + getString(R.string.common_day))
        }
        val hour: Long = (time - day * (60 * 60 * 24)) / (60 * 60)
        if (hour > 0) {
            stringBuilder.append(hour.toString() + getString(R.string.common_hour))
        }
        val minute: Long = (time - day * (60 * 60 * 24) - hour * (60 * 60)) / 60
        if (minute > 0) {
            stringBuilder.append(minute.toString() + getString(R.string.common_minute))
        }
        return stringBuilder.toString()
    }

    private fun setPageViewAction(){
        mBinding.apply {
            setOnClick(arrayOf(tvMenu, btnBack)){
                when(it){
                    tvMenu -> {
                        // The picker needs both the parsed month lists and an initial selection,
                        // so clicks do nothing until both the report months and a report have
                        // loaded.
                        if(mDateArray == null || mDefaultDate.isEmpty()) return@setOnClick
                        DialogUtil.showDateTimePickerDialog(getString(R.string.systime_month_choose), mYearList, mMonthArray, mDefaultDate,
                            { date ->
                                if(date.isNotEmpty() && mDeviceSn.isNotEmpty()) {
                                    // Only the report is requested again; the month lists stay as
                                    // they are.
                                    mViewModel.getMonthlyReport(mDeviceSn, date)
                                }
                            }).show()
                    }

                    btnBack -> onBackPressed()
                }
            }
        }
    }

    private fun changeStringColor(number: Int): SpannableString {
        val string = getString(R.string.tw_report_traffic_format,number)
        val spannable = SpannableString(string)
        val color = ForegroundColorSpan(Color.parseColor("#FF6905"))
        // Colors the first place where the number's digits appear in the formatted text.
        val start = string.indexOf(number.toString())
        spannable.setSpan(color, start, (start + number.toString().length), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannable
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels only the job kept in mJob, the latest axis computation.
        mJob?.cancel()
    }
}
