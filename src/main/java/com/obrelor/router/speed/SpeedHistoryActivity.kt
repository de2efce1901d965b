/*
 * Shows the saved speed-test history for the current managed device and lets the user clear it. On
 * start, initValues defines how each row is bound and wires the back and clear buttons. It then
 * launches a background load that trims the table and posts the rows into mHistoryList, and
 * registers the observer that feeds that LiveData into the list and toggles the empty view and
 * clear icon. The load job is kept in mJob and cancelled in onDestroy.
 */
package com.obrelor.router.speed

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.database.TendaDatabase
import com.obrelor.base.database.bean.SpeedHistory
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.router.R
import com.obrelor.router.databinding.ActivitySpeedHistoryBinding
import com.obrelor.router.databinding.ItemSpeedHistoryBinding
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.obrelor.base.R as BaseR
import com.obrelor.resource.R as RR

class SpeedHistoryActivity : BaseActivity<ActivitySpeedHistoryBinding>() {
    /**
     * Written from the IO coroutine with postValue and read on the main thread by the observer in
     * setDataObserve.
     */
    private val mHistoryList = MutableLiveData<List<SpeedHistory>>()
    /**
     * Handle of the history load, cancelled in onDestroy.
     */
    private var mJob: Job? = null
    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this)
            .fitWindow(true)
            .color(resources.getColor(RR.color.black_10161f))
            .light(false)
            .apply()
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text =getString(RR.string.tw_speed_test_history)
        mBinding.pageTitle.textTitle.setTextColor(getColor(RR.color.white))
        mBinding.pageTitle.titleMenu.setImageResource(RR.mipmap.ic_menu_clear)
        mBinding.listHistory.linear().setup {
            addType<SpeedHistory> { R.layout.item_speed_history }
            onBind {
                val itemBind = ItemSpeedHistoryBinding.bind(itemView)
                val data = getModel<SpeedHistory>()
                itemBind.textHistoryTime.text = StrUtil.getOfflineTime(data.testTime)
                // The terminal section appears only when app rates exist; indexes 0, 1 and 2 fill
                // upload, download and delay.
                if (data.appRateList.isNotEmpty()){
                    itemBind.layoutTerminalTitle.visibility = View.VISIBLE
                    itemBind.layoutTerminalNet.visibility = View.VISIBLE
                    // Each rate string is parsed as a float and truncated, so "12.7" is shown as
                    // "12".
                    itemBind.textTerminalUpload.text = data.appRateList[0].toFloat().toInt().toString()
                    itemBind.textTerminalDownload.text = data.appRateList[1].toFloat().toInt().toString()
                    itemBind.textTerminalDelay.text = data.appRateList[2].toFloat().toInt().toString()
                }else{
                    itemBind.layoutTerminalNet.visibility = View.GONE
                    itemBind.layoutTerminalTitle.visibility = View.GONE
                }
                // Router rates are always bound, with the same index order and truncation as the
                // terminal rates.
                itemBind.textRouterUpload.text = data.routerRateList[0].toFloat().toInt().toString()
                itemBind.textRouterDownload.text = data.routerRateList[1].toFloat().toInt().toString()
                itemBind.textRouterDelay.text = data.routerRateList[2].toFloat().toInt().toString()

            }
        }
        setPageViewAction()
        loadHistoryData()
        // LiveData hands its latest value to an observer once it is active, so the list fills
        // whether the load finishes before or after this registration.
        setDataObserve()
    }

    private fun setDataObserve() {
        mHistoryList.observe(this){
            // An empty list shows the empty layout, and the clear icon becomes INVISIBLE so the
            // title bar keeps its layout.
            mBinding.layoutEmpty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            mBinding.pageTitle.titleMenu.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
            mBinding.listHistory.models = it
        }
    }

    private fun loadHistoryData() {
        val manageSN = Utils.getManageSn()
        mJob = lifecycleScope.launch(Dispatchers.IO) {
            val dao = TendaDatabase.getInstance(this@SpeedHistoryActivity).getSpeedHistoryDao()
            val dataList = dao.queryAllData(manageSN)
            // Keep only the 30 most recent records
            if (dataList.size > 30){
                for (index in 30 .. dataList.size - 1){
                    dao.deleteOneData(dataList[index].testTime)
                }
            }
            // The table is queried again so the posted list reflects the deletions.
            mHistoryList.postValue(dao.queryAllData(manageSN))
        }
    }

    private fun setPageViewAction() {
        setOnClick(mBinding.pageTitle.btnBack, mBinding.pageTitle.titleMenu) {
            when (it.id) {
                BaseR.id.btn_back -> onBackPressed()
                // 弹出提示框
                BaseR.id.title_menu -> showClearDialog()
            }
        }
    }

    private fun showClearDialog() {
        val title = getString(RR.string.tw_speed_test_clear_title)
        val text = getString(RR.string.tw_speed_test_clear_text)
        val cancel = getString(RR.string.common_cancel)
        val confirm = getString(RR.string.tw_speed_test_clear_confirm)
        // The confirm callback wipes the table, then updates the screen directly instead of
        // posting a new value.
        DialogUtil.buildNormalDialog(title, text, cancel, confirm, false, true, {
            val dao = TendaDatabase.getInstance(this).getSpeedHistoryDao()
            dao.deleteAllData()
            mBinding.run {
                (mHistoryList.value as MutableList<*>?)?.clear()
                // The list is emptied in place, so the adapter is told to redraw all rows.
                listHistory.adapter!!.notifyDataSetChanged()
                layoutEmpty.visible()
                pageTitle.titleMenu.visibility = View.INVISIBLE
                TToast.showToastSuccess(RR.string.tw_speed_test_clear_already)
            }
        }).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a load that is still running when the screen goes away.
        mJob?.cancel()
    }


}
