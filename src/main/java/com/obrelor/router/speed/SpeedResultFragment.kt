/*
 * Shows the result of a finished speed test and saves it. newInstance packs the terminal and
 * router upload/download samples and a SpeedHistory into the arguments Bundle. onCreate unpacks
 * them, and lazyInit fills both charts and the rate fields from them. lazyInit then stamps that
 * SpeedHistory and inserts it into the database.
 */
package com.obrelor.router.speed

import android.os.Bundle

import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.database.TendaDatabase
import com.obrelor.base.database.bean.SpeedHistory
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.resource.R
import com.obrelor.router.databinding.FragmentSpeedResultBinding

class SpeedResultFragment : BaseFragment<FragmentSpeedResultBinding>() {

    /**
     * Set only in onCreate from the arguments, so lazyInit works only if the fragment was built
     * through newInstance.
     */
    private lateinit var mAppUps: MutableList<Float>
    private lateinit var mAppDowns: MutableList<Float>
    private lateinit var mRouterUps: MutableList<Float>
    private lateinit var mRouterDowns: MutableList<Float>
    private lateinit var mHistoryInfo: SpeedHistory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Each !! throws if a key is missing, so newInstance must supply all four arrays.
            mAppUps = it.getFloatArray(KEY_APP_UP)!!.toMutableList()
            mAppDowns = it.getFloatArray(KEY_APP_DOWN)!!.toMutableList()
            mRouterUps = it.getFloatArray(KEY_ROUTER_UP)!!.toMutableList()
            mRouterDowns = it.getFloatArray(KEY_ROUTER_DOWN)!!.toMutableList()
            mHistoryInfo = it.getSerializable(KEY_SPEED_HISTORY) as SpeedHistory
        }
    }

    override fun lazyInit() {
        setPageViewAction()
        val bind = mBinding!!
        // The bandwidth label is bucketed from index 1 of routerRateList, the same entry shown
        // below as router download. This runs before the isNotEmpty check, so the list needs at
        // least two entries here.
        bind.textBandwidth.text =
            getString(R.string.tw_speed_test_result_format, getBandRang(mHistoryInfo.routerRateList[1]!!.toInt()))

        // 上下行折线图数据设置显示
        bind.layoutTerminalNet.visible(mAppDowns.isNotEmpty())
        bind.viewTerminalSpeed.setSpeedValue(mAppDowns, mAppUps, isFinish = true, isDown = false)

        // Indexes 0, 1 and 2 are shown as upload, download and delay, cut to whole numbers, so a
        // non-empty list needs three entries. An empty list leaves the fields as laid out.
        if (mHistoryInfo.appRateList.isNotEmpty()) {
            val appRate = mHistoryInfo.appRateList
            bind.textTerminalUpload.text = appRate[0]!!.toInt().toString()
            bind.textTerminalDownload.text = appRate[1]!!.toInt().toString()
            bind.textTerminalDelay.text = appRate[2]!!.toInt().toString()
        }

        bind.viewRouterSpeed.setSpeedValue(mRouterDowns, mRouterUps, isFinish = true, isDown = false)

        if (mHistoryInfo.routerRateList.isNotEmpty()) {
            val routerRate = mHistoryInfo.routerRateList
            bind.textRouterUpload.text = routerRate[0]!!.toInt().toString()
            bind.textRouterDownload.text = routerRate[1]!!.toInt().toString()
            bind.textRouterDelay.text = routerRate[2]!!.toInt().toString()
        }

        // 写入数据库
        TendaDatabase.getInstance(requireContext())
            .getSpeedHistoryDao()
            .insert(mHistoryInfo.apply {
                // apply changes the same SpeedHistory shown above before inserting it, adding the
                // managed serial, the account and the current time in milliseconds.
                sn = Utils.getManageSn()
                account = SPUtil.get().accountId
                testTime = System.currentTimeMillis()
            })
    }

    /**
     * The handler casts the host activity, so this fragment must be hosted by
     * SpeedTestingActivity.
     */
    private fun setPageViewAction() {
        mBinding?.run {
            setOnClick(btnBack) {
                if (it == btnBack) {
                    (activity as SpeedTestingActivity).onBackPressed()
                }
            }
        }
    }

    /**
     * Ranges are inclusive: 75 falls in 51..100 and gives "50~100M", 1000 gives "500~1000M", and
     * values below 0 or above 1000 reach the last branch.
     */
    private fun getBandRang(value: Int): String {
        return when {
            value in 0..20 -> "0~20M"
            value in 21..50 -> "20~50M"
            value in 51..100 -> "50~100M"
            value in 101..200 -> "100~200M"
            value in 201..300 -> "200~300M"
            value in 301..500 -> "300~500M"
            value in 501..1000 -> "500~1000M"
            else -> "1000M以上"
        }
    }

    companion object {
        const val KEY_APP_UP = "app_up"
        const val KEY_APP_DOWN = "app_down"
        const val KEY_ROUTER_UP = "router_up"
        const val KEY_ROUTER_DOWN = "router_down"
        const val KEY_SPEED_HISTORY = "speed_history"
        @JvmStatic
        fun newInstance(appUps: List<Float>, appDowns: List<Float>, routerUps: List<Float>, routerDowns: List<Float>, historyInfo: SpeedHistory) =
            SpeedResultFragment().apply {
                arguments = Bundle().apply {
                    putFloatArray(KEY_APP_UP, appUps.toFloatArray())
                    putFloatArray(KEY_APP_DOWN, appDowns.toFloatArray())
                    putFloatArray(KEY_ROUTER_UP, routerUps.toFloatArray())
                    putFloatArray(KEY_ROUTER_DOWN, routerDowns.toFloatArray())
                    putSerializable(KEY_SPEED_HISTORY, historyInfo)
                }
            }
    }
}
