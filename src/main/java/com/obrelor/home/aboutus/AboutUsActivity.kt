/*
 * Shows the About page and its version row, driven by the version result that AboutUsViewModel
 * posts once on creation. The observer asks UpdateUtils whether the reported version needs an
 * update. It then shows either the check-new prompt or the current version text, writes the flag
 * to the AppVersion and to SPUtil, and keeps the object in mAppVersion. A null result shows a
 * fixed version string and stores false. Clicks on the four version views open UpdateActivity with
 * mAppVersion, while the agreement and privacy rows open WebViewActivity with a page type under
 * JUMP_TYPE.
 */
package com.obrelor.home.aboutus

import android.annotation.SuppressLint
import android.os.Bundle
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.gone
import com.obrelor.base.base.setOnClick
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.AppVersion
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.UpdateUtils
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityAboutUsBinding
import com.obrelor.home.update.UpdateActivity
import com.obrelor.home.web.WebViewActivity

/**
 * 关于相关页面
 */
class AboutUsActivity : BaseVMActivity<ActivityAboutUsBinding, AboutUsViewModel>() {
    var mAppVersion: AppVersion? = null
    private val mYear: String by lazy {
        StrUtil.parseSystemTime(System.currentTimeMillis(), "yyyy")
    }

    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text =
            getString(com.obrelor.resource.R.string.mine_functionname_about)
        mBinding.textCopyright.text =
            getString(com.obrelor.resource.R.string.tw_aboutus_copyright, mYear)
        mBinding.tvRecord.visible(false)
        mBinding.tvRecord.text = getString(com.obrelor.resource.R.string.app_record_num)
        setPageViewAction()
        setDataObserve()
    }


    @SuppressLint("SetTextI18n")
    private fun setDataObserve() {
        mViewModel.mAppVersion.observe(this) { appVersion ->
            if (appVersion != null) {
                val needUpdate =
                    UpdateUtils.judgeNeedUpdate(7, appVersion.software_version)
                // In either branch exactly one of the two version views is left visible.
                if (needUpdate) {
                    mBinding.tvVersionInfo.gone()
                    mBinding.tvCheckNew.visible()
                } else {
                    // Drops everything from the first "(" on, so "V2.0.1(123)" becomes "V2.0.1"; a
                    // string with no "(" is kept whole.
                    var currentVersion =
                        if (appVersion.software_version.contains("(")) appVersion.software_version.substring(
                            0, appVersion.software_version.indexOf("(")
                        ) else appVersion.software_version
                    // fall back to the local version when the server returns an empty one
                    if (currentVersion.isEmpty()) {
                        currentVersion = getLocalVersion()
                    }
                    mBinding.tvVersionInfo.text =
                        getString(com.obrelor.resource.R.string.tw_aboutus_version_current, currentVersion)
                    mBinding.tvVersionInfo.visible()
                    mBinding.tvCheckNew.gone()
                }
                // The flag travels with the object later passed to UpdateActivity and is also
                // persisted through SPUtil.
                appVersion.needUpdate = needUpdate
                SPUtil.get().saveIsNeedUpdate(needUpdate)
                // Only this branch sets mAppVersion, so update clicks show the warning toast until
                // a non-null result arrives.
                mAppVersion = appVersion
            } else {
                // Without a server result the page still shows a version and records that no
                // update is needed.
                mBinding.tvVersionInfo.text = getString(
                    com.obrelor.resource.R.string.tw_aboutus_version_current, "V1.1.2"
                )
                mBinding.tvVersionInfo.visible()
                mBinding.tvCheckNew.gone()
                SPUtil.get().saveIsNeedUpdate(false)
            }
        }
    }

    /**
     * get pkg local versionName
     */
    private fun getLocalVersion(): String {
        val localVersion = "V1.1.2"
        // Uses the same "(" trimming as the observer; this literal has no "(", so it is returned
        // unchanged.
        return if (localVersion.contains("(")) localVersion.substring(
            0,
            localVersion.indexOf("(")
        ) else localVersion
    }

    private fun setPageViewAction() {
        setOnClick(
            mBinding.pageTitle.btnBack,
            mBinding.tvCheckUpdate,
            mBinding.tvVersionInfo, mBinding.tvCheckNew, mBinding.clCheckUpdate,
            mBinding.tvContactUs,
            mBinding.tvUserAgreement,
            mBinding.tvPrivacyPolicy
        )
        {
            when (it) {
                mBinding.tvCheckUpdate, mBinding.tvVersionInfo, mBinding.tvCheckNew, mBinding.clCheckUpdate -> {
                    val appVersion = mAppVersion
                    if (appVersion == null) {
                        TToast.showToastWarning(com.obrelor.resource.R.string.device_upgrade_already_ver)
                        return@setOnClick
                    }
                    val bundle = Bundle()
                    bundle.putSerializable(JUMP_TYPE, appVersion)
                    toNextActivity(UpdateActivity::class.java, bundle)
                }

                mBinding.tvContactUs -> {
                    toNextActivity(ContactUsActivity::class.java)
                }

                mBinding.tvUserAgreement -> {
                    toWebActivity(USER_AGREEMENT)
                }

                mBinding.tvPrivacyPolicy -> {
                    toWebActivity(PRIVACY_POLICY)
                }

                mBinding.pageTitle.btnBack -> {
                    onBackPressed()
                }
            }
        }
    }

    /**
     * Puts USER_AGREEMENT or PRIVACY_POLICY as an Int under JUMP_TYPE, the same key the update
     * path uses for its AppVersion.
     */
    fun toWebActivity(type: Int) {
        val bundle = Bundle()
        bundle.putInt(JUMP_TYPE, type)
        toNextActivity(WebViewActivity::class.java, bundle)
    }

    override fun viewModelClass(): Class<AboutUsViewModel> {
        return AboutUsViewModel::class.java
    }

    companion object {
        const val USER_AGREEMENT = 1
        const val PRIVACY_POLICY = 2
        const val JUMP_TYPE = "key"
    }
}
