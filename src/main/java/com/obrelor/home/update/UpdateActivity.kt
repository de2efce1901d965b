/*
 * Shows the app version record passed in the intent extra "key", lets the user open the market to
 * update, and mirrors a background download through three LiveData values from UpdateViewModel.
 * initValues fills the version texts, switches to the progress view if Utils reports a download in
 * progress, then wires the clicks and observers. The button state and the progress group are
 * always toggled together, so exactly one of them is visible. isForce, taken from force_upgrade,
 * blocks leaving the screen both through the title back button and through onBackPressed.
 */
package com.obrelor.home.update

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.invisible
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.AppVersion
import com.obrelor.base.utils.APPDownloader
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityUpdateBinding
import com.obrelor.resource.R

class UpdateActivity : BaseVMActivity<ActivityUpdateBinding, UpdateViewModel>() {

    /**
     * Stays null if the extra is missing or is not an AppVersion; the version texts then keep
     * their layout defaults and tapping the update button does nothing.
     */
    private var mAppVersion: AppVersion? = null
    private var isForce = false

    override fun initValues(savedInstanceState: Bundle?) {
        APPDownloader.get().init(this)
        mBinding.tvUpdateLogDetail.movementMethod = ScrollingMovementMethod.getInstance()
        mBinding.pageTitle.textTitle.text = getString(R.string.tw_aboutus_version_update)
        mAppVersion = intent.getSerializableExtra("key") as? AppVersion
        mAppVersion?.let {
            // Drops everything from the first "(" onward, so "2.1.0(123)" becomes "2.1.0"; a
            // version without "(" is kept whole.
            val version = if (it.software_version.contains("(")) {
                it.software_version.substring(0, it.software_version.indexOf("("))
            } else {
                it.software_version
            }
            // Keeps only the first ten characters of updated_at; a shorter string is shown
            // unchanged.
            val updateDate = if (it.updated_at.length >= 10) {
                it.updated_at.substring(0, 10)
            } else {
                it.updated_at
            }
            val versionName = "$version${"  "}$updateDate"
            isForce = it.force_upgrade == 1
            mBinding.run {
                tvVersionInfo.text = versionName
                tvUpdateLogDetail.text = it.dev_log
                pageTitle.btnBack.invisible(!isForce)    // 非强制升级才显示返回按键
                tvVersion.setText(if (it.isNeedUpdate) R.string.tw_app_version else R.string.device_upgrade_detail_info)
                tvCheckUpdate.setText(if (it.isNeedUpdate) R.string.tw_aboutus_version_update_now else R.string.device_upgrade_already_ver)
                // When no update is needed, the button shows the already-latest text and cannot be
                // tapped.
                tvCheckUpdate.isEnabled = it.isNeedUpdate
            }
        }
        // Runs after the version block, so an ongoing download overrides the button state set
        // there; the bar shows whatever value it holds until the first progress event arrives.
        if (Utils.isAPPDownload()) {
            showMsgDialog()
            mBinding.run {
                groupProgressBar.visible()
                tvCheckUpdate.gone()
                tvCheckUpdate.isEnabled = false
            }
        }
        setPageViewAction()
        setDataObserve()
    }

    private fun setDataObserve() {
        // True switches to the progress view; false only shows a warning toast and leaves the
        // button untouched.
        mViewModel.mIsDownload.observe(this) {
            if (it) {
                mBinding.run {
                    tvCheckUpdate.setText(R.string.tw_aboutus_version_update_download)
                    TToast.showToastSuccess(R.string.tw_aboutus_version_update_back_download)
                    groupProgressBar.visible()
                    tvCheckUpdate.gone()
                    tvCheckUpdate.isEnabled = false
                }
            } else {
                TToast.showToastWarning(R.string.tw_aboutus_version_update_fail)
            }
        }

        // Fires when a download ends; a failure also clears the bar and the percentage, and either
        // outcome brings back a tappable update button.
        mViewModel.mDownLoadResult.observe(this) {
            mBinding.run {
                if (!it) {
                    TToast.showToastWarning(R.string.tw_aboutus_version_update_fail)
                    progressBar.progress = 0
                    tvProgressPercent.text = ""
                }
                groupProgressBar.gone()
                tvCheckUpdate.visible()
                tvCheckUpdate.isEnabled = true
                tvCheckUpdate.text = getString(R.string.tw_aboutus_version_update_now)
            }
        }

        mViewModel.mDownLoadProgress.observe(this) {
            // Each progress event closes the dialog opened by showMsgDialog, so the dialog goes
            // away once progress starts coming in.
            hideDialog()
            mBinding.run {
                groupProgressBar.visible()
                tvCheckUpdate.gone()
                tvCheckUpdate.isEnabled = false
                progressBar.progress = it
                tvProgressPercent.text = "${it}%"
            }
        }

    }

    /**
     * 界面控件的响应事件
     */
    private fun setPageViewAction() {
        mBinding.run {
            setOnClick(pageTitle.btnBack, tvCheckUpdate, ivCloseUpdate) {
                when (it) {
                    tvCheckUpdate -> {
                        // The version is only checked for null here and is not passed to the
                        // market call.
                        mAppVersion?.run {
                            Utils.gotoMarket(this@UpdateActivity)
                        }
                    }
                    pageTitle.btnBack -> {
                        onBackPressed()
                    }
                    ivCloseUpdate -> {
                        // Clears the flag before cancelling, so a later initValues does not switch
                        // back to the progress view.
                        Utils.setAPPDownload(false)
                        mViewModel.cancelDownload()
                        progressBar.progress = 0
                        tvProgressPercent.text = ""
                        groupProgressBar.gone()
                        tvCheckUpdate.visible()
                        tvCheckUpdate.isEnabled = true
                        tvCheckUpdate.text = getString(R.string.tw_aboutus_version_update_now)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        //如果是强制升级，则点击返回键，不做任何事件
        if (isForce) {
            return
        }
        super.onBackPressed()
    }

    override fun viewModelClass(): Class<UpdateViewModel> = UpdateViewModel::class.java

}
