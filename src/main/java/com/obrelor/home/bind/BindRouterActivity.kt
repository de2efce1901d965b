/*
 * Runs a device login and bind flow as a pager of child fragments (login, progress, result, place)
 * that only the code can switch. A login goes through the view model. On success, its status
 * observer either moves to the progress page in bind mode or opens the main route. On failure, it
 * counts recent failures per serial number in shared preferences and locks login once the limit is
 * hit. The bind-result observer stops the progress task and shows the result page, and the
 * place-saved observer returns to the main route. Pages past the first two are appended on first
 * visit and reused after that.
 */
package com.obrelor.home.bind

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.StringUtils
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.FragmentAdapter
import com.obrelor.base.base.timeFlow
import com.obrelor.base.mqtt.MqttController
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.TendaMainActivity
import com.obrelor.home.databinding.ActivityBindRouterBinding
import com.obrelor.resource.R
import java.util.LinkedList

class BindRouterActivity : BaseVMActivity<ActivityBindRouterBinding, BindRouterViewModel>() {
    private var isBindSuccess = false
    private var mAdapter: FragmentAdapter? = null
    private var sn: String? = null
    /**
     * Window of three minutes (180000 ms) in which failed logins are counted toward mLimitCount.
     */
    private val mLimitIntervalTime = 3 * 60 * 1000
    private val mLimitCount = 5
    /**
     * These indices double as pager positions, so toNextPage only works while pages are appended
     * in this order.
     */
    private val PAGE_LOGIN = 0
    internal val PAGE_PROGRESS = 1
    private val PAGE_RESULT = 2
    private val PAGE_PLACE = 3
    private var mPageIndex = PAGE_LOGIN
    /**
     * Entries are cast by index to FragmentBindProgress and FragmentBindResult, so the list order
     * must match the page constants.
     */
    internal var mChildFragment = ArrayList<Fragment>()

    var isBind = false
        private set

    override fun initValues(savedInstanceState: Bundle?) {
        // A missing extra means login-only mode, where a successful login goes straight to the
        // main route instead of binding.
        isBind = intent.extras?.getBoolean("bind_device") ?: false
        mChildFragment = arrayListOf(FragmentBindLogin(), FragmentBindProgress())
        mAdapter = FragmentAdapter(supportFragmentManager, lifecycle, mChildFragment)
        mBinding.pageControl.adapter = mAdapter
        // Swiping is off, so the page changes only when mPageIndex is set and assigned to
        // currentItem.
        mBinding.pageControl.isUserInputEnabled = false
        setDataObserve()
    }

    /**
     * Goes back to the login page without removing later pages, so the next bind reuses and resets
     * them.
     */
    fun retryBindDevice() {
        mPageIndex = PAGE_LOGIN
        mBinding.pageControl.currentItem = mPageIndex
    }

    internal fun toResultPage() {
        mPageIndex = PAGE_RESULT
        toNextPage()
    }

    fun toSetPlacePage() {
        mPageIndex = PAGE_PLACE
        toNextPage()
    }

    private fun toNextPage() {
        when (mPageIndex) {
            PAGE_PROGRESS -> {
                // A progress page is added only while fewer than two pages exist; otherwise the
                // existing one at PAGE_PROGRESS is reset.
                if (mAdapter!!.itemCount < PAGE_RESULT) {
                    mAdapter?.addPage(FragmentBindProgress())
                } else {
                    (mChildFragment[PAGE_PROGRESS] as FragmentBindProgress).resetProgress()
                }
                mBinding.pageControl.currentItem = mPageIndex
            }
            PAGE_RESULT -> {
                // The first visit creates the result page with the current outcome; later visits
                // update the existing fragment instead.
                if (mAdapter!!.itemCount < PAGE_PLACE) {
                    mAdapter?.addPage(FragmentBindResult.newInstance(isBindSuccess))
                } else {
                    (mChildFragment[PAGE_RESULT] as FragmentBindResult).setBindResult(isBindSuccess)
                }
                mBinding.pageControl.currentItem = mPageIndex
            }
            PAGE_PLACE -> {
                // Four is the page count once the place page exists, so it is added only once and
                // never reset.
                if (mAdapter!!.itemCount < 4) {
                    mAdapter?.addPage(FragmentSetPlace())
                }
                mBinding.pageControl.currentItem = mPageIndex
            }
        }
    }

    fun doLoginDevice(sn: String, password: String) {
        // A blank serial is stored as empty, so its failure history is kept under the bare prefix
        // key.
        this.sn = if (StringUtils.isTrimEmpty(sn)) "" else sn
        val lockTime = SPUtil.get().lockTime
        // The lock lasts 60 seconds from the saved lock time, apart from the three-minute counting
        // window.
        if (System.currentTimeMillis() - lockTime < 60000) {
            TToast.showToastWarning(R.string.add_device_admin_password_error_locked)
            return
        }
        mViewModel.doLoginDevice(password, isBind)
    }

    private fun setDataObserve() {
        mViewModel.mLoginStatus.observe(this, {
            if (it) {
                // A successful login wipes the failure history for this serial.
                SPUtil.get().saveLockPwdTimeQueue(SN_PREFIX + sn!!, LinkedList())
                if (isBind) {
                    mPageIndex = PAGE_PROGRESS
                    toNextPage()
                } else {
                    ARouter.getInstance().build("/new/router/main").navigation()
                    finish()
                }
            } else {
                // Failed attempts within mLimitIntervalTime are counted; reaching mLimitCount locks login
                val queue = SPUtil.get()
                    .getLockPwdTimeQueue(SN_PREFIX + sn!!)
                val now = System.currentTimeMillis()
                // Timestamps older than this cutoff fall out of the window and are removed below.
                val expire = now - mLimitIntervalTime
                val iterator = queue.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next < expire) {
                        iterator.remove()
                    }
                }
                // With a limit of 5, three recent failures give 3+1<5, so the time is stored and
                // the dialog shows one attempt left. Four give 5, which is not below 5, so the
                // queue is cleared and the lock time saved.
                if (queue.size + 1 < mLimitCount) {
                    queue.offer(now)
                    SPUtil.get().saveLockPwdTimeQueue(SN_PREFIX + sn!!, queue)
                    showErrorPwdDialog(mLimitCount - queue.size)
                } else {
                    queue.clear()
                    SPUtil.get().saveLockPwdTimeQueue(SN_PREFIX + sn!!, queue)
                    SPUtil.get().saveLockTime(now)
                    TToast.showToastWarning(R.string.add_device_admin_password_error_locked)
                }
            }
        })
        mViewModel.mBindResult.observe(this, {
            // Repeated bind results are ignored once the result page is showing.
            if (mPageIndex == PAGE_RESULT) return@observe
            isBindSuccess = it
            if (isBindSuccess) {
                // On success, the progress task is cancelled and the result page shown only
                // through timeFlow with 1500, while failure does this at once.
                lifecycleScope.timeFlow(1500) {
                    (mChildFragment[PAGE_PROGRESS] as FragmentBindProgress).cancelTask()
                    toResultPage()
                }
            } else {
                (mChildFragment[PAGE_PROGRESS] as FragmentBindProgress).cancelTask()
                toResultPage()
            }
        })
        mViewModel.mPlaceSet.observe(this, {
            TToast.showToastSuccess(R.string.common_save_success)
            lifecycleScope.timeFlow(1500) {
                ARouter.getInstance().build("/new/router/main").navigation()
                finish()
            }
        })
    }

    private fun showErrorPwdDialog(rest: Int) {
        val title = getString(R.string.add_device_admin_passwd_err_title)
        val content = getString(R.string.add_device_admin_connect_failed_tips, rest.toString())
        val button = getString(R.string.common_knowned)
        DialogUtil.buildSingleDialog(title, content, button, confirmClick = {}).show()
    }

    private fun showPageCloseDialog() {
        val title = getString(R.string.add_device_admin_close_title)
        val content = getString(R.string.add_device_admin_close_content)
        val left = getString(R.string.add_device_admin_close_btn_finish)
        val right = getString(R.string.add_device_admin_close_continue)
        DialogUtil.buildNormalDialog(title, content, left, right,
            cancelClick = {}, confirmClick = {
                val basicInfo = Utils.getRouterBasic()
                Utils.deleteLocalSN(basicInfo?.sn ?: "")
                toNextActivity(TendaMainActivity::class.java)
            }).show()
    }

    /**
     * Back only acts on the login page, where it closes the MQTT client first; on every other page
     * the press is swallowed.
     */
    override fun onBackPressed() {
        when (mPageIndex) {
            PAGE_LOGIN -> {
                MqttController.get().close(Utils.getClientId())
                super.onBackPressed()
            }
        }
    }

    override fun viewModelClass() = BindRouterViewModel::class.java

    /**
     * Prefix of the shared-preferences key that holds each serial's failed-login timestamps.
     */
    private val SN_PREFIX = "sn_"
}
