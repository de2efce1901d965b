/*
 * Shows and edits the router's system time settings: sync mode, timezone and the entry to the
 * summer-time screen. At start it reads the bundled timezone.json once into mTimezoneList for the
 * app language, then sets click handlers and LiveData observers. Each SystemTime the view model
 * emits is kept in mSystemConfig and fills every label. The mode and timezone menus change that
 * same object and send it back through setSystemTime, and the result observer closes the saving
 * dialog. The menus and the summer-time screen all need mSystemConfig, so until the first config
 * arrives they show a warning toast instead.
 */
package com.obrelor.router.system

import android.os.Bundle
import android.view.View
import com.squareup.moshi.Moshi
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.SystemTime
import com.obrelor.base.bean.router.mqtt.SystemTimezone
import com.obrelor.base.bean.router.mqtt.TimezoneConfig
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.BottomMenu
import com.obrelor.base.widget.TToast
import com.obrelor.router.databinding.ActivitySystemTimeBinding

/**
 * 系统设置-系统定时
 * 时间同步模式有：sync-联网，manual-本地
 * 夏令时 summer_time_status
 */
class SystemTimeActivity:BaseVMActivity<ActivitySystemTimeBinding,SystemTimeViewModel>() {
    /**
     * True when the firmware version ends in "_cn", and then the summer-time section is hidden.
     */
    private var isSummerHide : Boolean = false
    /**
     * Set only by the config observer. Every path that edits it checks isInitialized first,
     * because reading it earlier throws.
     */
    private lateinit var mSystemConfig: SystemTime

    /**
     * These timezone strings are compared with mTimezone in parseSummerInfo. A match applies the
     * start and end rule strings paired with the list.
     */
    private val mAmericaTime = mutableListOf(
        "7:00", "6:00", "5:00", "4:00", "3:00", "2:00"
    ) // -7~-2区：美洲

    /**
     * Rule suffixes appended to the current four-digit year string, so the stored value is the
     * year followed by this text.
     */
    private val mAmericaStart = "-3-2-7 02:00"
    private val mAmericaEnd = "-11-1-7 02:00"

    private val mEuropeTime = mutableListOf(
        "11:00", "12:00", "13:00", "14:00", "15:00"
    ) // +11~+15区：欧洲

    private val mEuropeStart = "-3-5-7 02:00"
    private val mEuropeEnd = "-10-5-7 03:00"

    /**
     * Filled once in initValues. Its order sets the positions used by the timezone menu.
     */
    private val mTimezoneList = ArrayList<SystemTimezone>() // 时区列表

    /**
     * Both are overwritten on each config emission. mTimezone also changes as soon as the user
     * picks a timezone, before the router answers.
     */
    private var mTimezone : String = "" // 初始时区 timeZone
    private var mTimeMode : String = "" // 初始时间同步模式 timeType

    /**
     * 页面接收的参数方法
     *
     * @param savedInstanceState
     */
    override fun initValues(savedInstanceState: Bundle?) {

        mBinding.pageTitle.textTitle.text = getText(com.obrelor.resource.R.string.manage_function_time)

        // Throws if no router basic info is stored, so the page expects a router to be known
        // already.
        val routerBasic = Utils.getRouterBasic()!!
        isSummerHide = routerBasic.soft_ver.endsWith("_cn")
        mBinding.layoutSummer.visible(!isSummerHide)

        // Must run before the observers are set, so that getTimezone can find the country when the
        // first config arrives.
        initTimezone()
        setPageViewAction()
        setDataObserver()

    }

    private fun setDataObserver() {
        // Fires after setSystemTime. The saving dialog closes on any result, but only true shows
        // the success toast.
        mViewModel.mSystemTimeSet.observe(this){
            hideDialog()
            if (it) TToast.showToastSuccess(com.obrelor.resource.R.string.common_set_success)
        }

        mViewModel.mSystemConfig.observe(this){
            mSystemConfig = it
            mTimezone = mSystemConfig.timeZone // 保存
            mTimeMode = mSystemConfig.timeType // 保存

            mBinding.textSystemTime.text = mSystemConfig.time
            mBinding.textSync.text = getString(if (mSystemConfig.isSyncInternetTime == 1) com.obrelor.resource.R.string.systime_now_time else com.obrelor.resource.R.string.systime_now_time_not) // 1-开启来自互联网的校时；0-禁用
            mBinding.textTimeMode.text = getString(if (mSystemConfig.timeType == "sync") com.obrelor.resource.R.string.systime_timing_method_web else com.obrelor.resource.R.string.systime_timing_method_local)
            // The timezone row is selectable only in sync mode. In manual mode it shows phone
            // time, has no arrow and ignores taps.
            mBinding.textTimezone.isEnabled = mSystemConfig.timeType == "sync" // 国家/地区可选
            mBinding.textTimezone.setCompoundDrawablesWithIntrinsicBounds(0,0,if (mSystemConfig.timeType == "sync") com.obrelor.resource.R.mipmap.ic_arrow_right else 0,0)
            // mTimeMode was just copied from timeType, so this follows the same sync check as the
            // lines around it.
            mBinding.textTimezone.text = if (mTimeMode == "sync") getTimezone() else StrUtil.parseSystemTimeNew(System.currentTimeMillis()) // 联网模式：timezone.json中的country（通过timeZone判断），本地模式：本地时间
            mBinding.textTimeLabel.text = getString(if (mSystemConfig.timeType == "sync") com.obrelor.resource.R.string.systime_timezone else com.obrelor.resource.R.string.systime_local_time)

            mBinding.textSummerEffective.text = getString(if (mSystemConfig.summerTimeStatus == "on") com.obrelor.resource.R.string.systime_daylight_effective else com.obrelor.resource.R.string.systime_daylight_effective_not) // on,off
            // Shows a "set" string in dark text when summer time is enabled, otherwise a
            // placeholder string in grey.
            mBinding.textSummerSet.text = getString(if (mSystemConfig.summerTimeEn == 1) com.obrelor.resource.R.string.power_setted else com.obrelor.resource.R.string.personal_center_nick_holder) // 1-开启；0-关闭
            mBinding.textSummerSet.setTextColor(if (mSystemConfig.summerTimeEn == 1) resources.getColor(com.obrelor.resource.R.color.black_192029) else resources.getColor(com.obrelor.resource.R.color.gray_99a2ad))
        }
    }

    /**
     * 设置页面控件的点击事件
     */
    private fun setPageViewAction() {
        setOnClick(mBinding.pageTitle.btnBack, mBinding.textTimeMode, mBinding.textTimezone, mBinding.textSummerSet) {
            when (it.id) {
                com.obrelor.base.R.id.btn_back -> onBackPressed()
                com.obrelor.router.R.id.text_time_mode -> {
                    showTimeModeDialog()
                }

                com.obrelor.router.R.id.text_timezone -> {
                    showTimeZoneDialog()
                }

                com.obrelor.router.R.id.text_summer_set -> { // 设置夏令时
                    // Passes the whole current config to SummerTimeActivity as a Serializable
                    // extra.
                    if (::mSystemConfig.isInitialized){
                        val bundle = Bundle()
                        bundle.putSerializable("summer_config",mSystemConfig)
                        toNextActivity(SummerTimeActivity::class.java,bundle)
                    }else{
                        TToast.showToastWarning(com.obrelor.resource.R.string.common_network_disable)
                    }
                }
            }
        }
    }

    private fun getTimezone() : String{
        // A timeZone that is unknown or empty falls back to the entry at index 28, so the list
        // needs at least 29 entries or this throws.
        var timezone = mTimezoneList.find { it.timeZone == mTimezone } ?: mTimezoneList.get(28) // 未匹配到时区时使用默认项

        return timezone!!.country
    }

    private fun initTimezone() {
        mTimezoneList.addAll(getTimezoneList())
    }

    /**
     * 获取对应语言的时区数据
     */
    private fun getTimezoneList(): List<SystemTimezone> {
        // The whole file is parsed on each call, and only the list for one language is kept.
        val json = Utils.getJson("timezone.json", this)
        val config = Moshi.Builder().build().adapter(TimezoneConfig::class.java).fromJson(json)

        val code = BusinessUtil.getCountryLanguageStr() // 语言
        // Maps the app language code to the matching list. Note that "in" reads the id list, and
        // any code not listed gets the English list.
        val list = when (code) {
            "zh" -> {
                config?.cn
            }
            "cs" -> {
                config?.cz
            }
            "de" -> {
                config?.de
            }
            "es" -> {
                config?.es
            }
            "fr" -> {
                config?.fr
            }
            "hu" -> {
                config?.hu
            }
            "in" -> {
                config?.id
            }
            "it" -> {
                config?.it
            }
            "ko" -> {
                config?.ko
            }
            "tw" -> {
                config?.tw
            }
            "pl" -> {
                config?.pl
            }
            "pt" -> {
                config?.pt
            }
            "ro" -> {
                config?.ro
            }
            "ru" -> {
                config?.ru
            }
            "tr" -> {
                config?.tr
            }
            "uk" -> {
                config?.uk
            }
            "vi" -> {
                config?.vi
            }
            "br" -> {
                config?.br
            }
            else -> {
                config?.en
            }
        }
        // Throws if parsing gave null or the chosen language list is absent from the JSON.
        return list!!
    }

    private fun showTimeModeDialog() {
        val actionList = mutableListOf(getString(com.obrelor.resource.R.string.systime_timing_method_web), getString(com.obrelor.resource.R.string.systime_timing_method_local))
        // Preselects the current mode by matching the shown label text. If it matches neither
        // option, indexOf gives -1.
        val index = actionList.indexOf(mBinding.textTimeMode.text.toString())

        BottomMenu(this)
            .setMenu(actionList)
            .setSelection(index)
            .setTitle(getString(com.obrelor.resource.R.string.systime_timing_method))
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    if (::mSystemConfig.isInitialized){
                        showMsgDialog(com.obrelor.resource.R.string.common_save_ing)

                        // Position 0 is the web option and any other position is local. The time
                        // is restamped with phone time, so manual mode is saved with the current
                        // moment.
                        mSystemConfig.timeType = if (position == 0) "sync" else "manual"
                        mSystemConfig.time = StrUtil.parseSystemTime(System.currentTimeMillis())
                        mViewModel.setSystemTime(mSystemConfig)
                    }else{
                        TToast.showToastWarning(com.obrelor.resource.R.string.common_network_disable)
                    }
                }
            })
            .showMenu()
    }

    private fun showTimeZoneDialog() {
        // map keeps the order, so a menu position indexes the same entry in mTimezoneList.
        val zoneList = mTimezoneList.map { it.country }.toMutableList()
        val index = zoneList.indexOf(mBinding.textTimezone.text.toString())

        BottomMenu(this)
            .setTitle(getString(com.obrelor.resource.R.string.systime_timezone_choose)) // 选择时区
            .setSelection(index)
            .setMenu(zoneList)
            .setSingleClick(object : BottomMenu.SingleItemClick {
                override fun onItemClick(view: View, position: Int, enable: Boolean) {
                    if (::mSystemConfig.isInitialized){
                        showMsgDialog(com.obrelor.resource.R.string.common_save_ing)
                        // The label changes at once, before the router replies to the save.
                        mBinding.textTimezone.text = zoneList.get(position)
                        mTimezone = mTimezoneList.get(position).timeZone
                        parseSummerInfo()
                    }else{
                        TToast.showToastWarning(com.obrelor.resource.R.string.common_network_disable)
                    }
                }
            })
            .showMenu()
    }

    /**
     * Runs only after a timezone pick, with mSystemConfig already checked as initialized.
     */
    private fun parseSummerInfo() {
        val currentYear = StrUtil.parseSystemTime(System.currentTimeMillis(),"yyyy")
        // The two checks are independent and the lists share no value, so at most one rule set is
        // applied. For a timezone in neither list, the previous start and end values are sent
        // unchanged.
        if (mAmericaTime.contains(mTimezone))
        { // 美洲时区
            mSystemConfig.startSummerTime = currentYear + mAmericaStart
            mSystemConfig.endSummerTime = currentYear + mAmericaEnd
        }

        if (mEuropeTime.contains(mTimezone)){ // 欧洲
            mSystemConfig.startSummerTime = currentYear + mEuropeStart
            mSystemConfig.endSummerTime = currentYear + mEuropeEnd
        }
        // Writes the chosen timezone into the config and sends the whole object, mode and summer
        // settings included.
        mSystemConfig.timeZone = mTimezone
        mViewModel.setSystemTime(mSystemConfig)
    }

    /**
     * 获取ViewModel页面的类
     *
     */
    override fun viewModelClass(): Class<SystemTimeViewModel> {
        return SystemTimeViewModel::class.java
    }
}
