/*
 * Runs the splash screen: after a short wait it reads the stored privacy consent and either shows
 * the privacy dialog or goes straight on. Once consent exists, finishGuidePage records a device id
 * and reaches goToNextPage, which starts a domain lookup and, one second later, routes to the home
 * route or the login activity and closes the splash. The guide pages and the location-permission
 * dialog lead to the same toNextPage call. Fields set in initValues are read later by
 * goToNextPage, so the startup read must come first.
 */
package com.obrelor.login.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.elvishew.xlog.XLog
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.mob.MobSDK
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.bindFragment
import com.obrelor.base.base.timeFlow
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.DoMainReq
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.DisplayUtil
import com.obrelor.base.utils.PhoneUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.Utils
import com.obrelor.login.R
import com.obrelor.login.WebActivity
import com.obrelor.login.databinding.ActivityFullscreenBinding
import com.obrelor.login.login.TendaLoginActivity
import com.obrelor.resource.R as RR
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX

/**
 * 闪屏页
 */
class FullscreenActivity : BaseVMActivity<ActivityFullscreenBinding, ScreenViewModel>() {

    /**
     * whether the guide pages have been completed
     */
    private var isDoneGuide = false

    /**
     * whether the user is logged in
     */
    var isLogin = false

    /**
     * whether the user agreed to the privacy policy
     */
    private var isPrivacyAgree = false

    /**
     * permissions that need to be requested
     */
    private val mPermissions = arrayListOf(
        "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.ACCESS_FINE_LOCATION",
    )

    private var currentTryNum = 0

    /**
     * 隐私政策框
     */
    private val mPrivacyDialog by lazy {
        // Built lazily on the first showPrivacyDialog call and reused afterwards. The first
        // callback opens a policy page, the second handles agreement, and the third exits the app.
        DialogUtil.showPrivacyDialog(
            this,
            getString(RR.string.account_login_sub_title),
            getString(RR.string.account_privacy_content),
            getString(RR.string.account_login_privacy),
            getString(RR.string.account_login_user_protocol),
            getString(RR.string.account_privacy_dis_agree),
            getString(RR.string.account_privacy_agree_continue),
            false,
            { type ->
                val bundle = Bundle()
                // The type decides both title and URL: 0 gives the privacy policy and
                // Utils.getPrivacyUrl(). Any other value, such as 1, gives the user protocol.
                bundle.putString(
                    "title",
                    getString(if (type == 0) RR.string.account_login_privacy else RR.string.account_login_user_protocol)
                )
                bundle.putString("url", if (type == 0) Utils.getPrivacyUrl() else Utils.getUserProtocolUrl())
                toNextActivity(WebActivity::class.java, bundle)
            },
            {
                // Consent is saved before moving on, so the next launch takes the already-agreed
                // branch in initValues. The isPrivacyAgree field is not changed here, so this path
                // routes to the login activity in goToNextPage.
                SPUtil.get().savePrivacyAgree(true)
                initPushSdk()
                timeFlow(this.lifecycleScope, 300) {
                    finishGuidePage()
                }
            },
            {
                // Declining the policy exits the app, so nothing after the dialog runs without
                // consent.
                AppUtils.exitApp()
            })
    }

    companion object {
        private const val TRY_DOMAIN_COUNT = 2
    }


    override fun setBarColor() {
        // Makes only the status bar transparent, draws content under it because fitWindow is
        // false, and turns on light mode.
        UltimateBarX.statusBarOnly(this)
            .fitWindow(false)
            .colorRes(android.R.color.transparent).light(true).apply()
    }

    override fun initValues(savedInstanceState: Bundle?) {
        // This flag means an existing task was brought to the front, so the splash finishes at
        // once instead of running the startup flow again over it.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        // Both flags are read once, inside the timeFlow block given 500, and stay fixed for the
        // rest of this activity.
        timeFlow(this.lifecycleScope, 500) {
            isPrivacyAgree = SPUtil.get().privacyAgree
            isLogin = SPUtil.get().isLogin
            if (!isPrivacyAgree) {
                // Posting through the pager view delays the dialog a further 500 ms on the main
                // thread. regToWx is called in both branches either way.
                mBinding.pagerGuide.postDelayed({
                    showPrivacyDialog()
                }, 500)
                regToWx()
            } else {
                regToWx()
                initPushSdk()
                finishGuidePage()
            }
        }
    }

    /**
     * 展示隐私政策框
     */
    private fun showPrivacyDialog() {
        // The lazy dialog is a single instance, so this check stops show() from being called while
        // it is already visible.
        if (!mPrivacyDialog.isShow) {
            mPrivacyDialog.show()
        }
    }

    fun initPushSdk() {
        // Only logs the stored consent flag. It is reached after consent, from the dialog or from
        // the already-agreed branch.
        XLog.d("是否同意  isAgree = ${SPUtil.get().privacyAgree}")
    }


    private fun toNextPage() {
        // Every route out of the splash goes through here: guide finish, permission results, and
        // the permission dialog's skip button.
        goToNextPage()
    }

    fun finishGuidePage() {
        // Reports a granted policy result to MobSDK before any further step.
        MobSDK.submitPolicyGrantResult(true)
        // The device id is written only when none is stored, so the first saved value is kept
        // across launches.
        if (SPUtil.get().deviceId.isEmpty()) {
            SPUtil.get().saveDeviceId(PhoneUtil.deviceId)
        }
        toNextPage()
    }

    private fun requirePermission() {
        // Both outcomes continue to the next page, so denying location never blocks startup.
        XXPermissions.with(this).permission(mPermissions).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                toNextPage()
            }

            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                super.onDenied(permissions, never)
                // Stores the never flag from XXPermissions, which marks that the system will no
                // longer prompt for these permissions.
                SPUtil.get().saveNeverAskLocationPermission(never)
                toNextPage()
            }
        })
    }

    /**
     * 第一步，引导页
     */
    private fun showGuide() {
        MobSDK.submitPolicyGrantResult(true)
        if (SPUtil.get().deviceId.isEmpty()) {
            SPUtil.get().saveDeviceId(PhoneUtil.deviceId)
        }
        // A stored splashGuide flag skips the pages. Otherwise three guide fragments for indexes
        // 0, 1 and 2 are shown, and btnFinish ends the guide.
        isDoneGuide = SPUtil.get().splashGuide
        if (isDoneGuide) {
            toNextPage()
        } else {
            window.setBackgroundDrawableResource(R.drawable.shape_fullscreen)
            mBinding.groupGuide.visible()
            val fragmentList = arrayListOf<Fragment>(
                FragmentFirstGuide.newInstance(0),
                FragmentFirstGuide.newInstance(1),
                FragmentFirstGuide.newInstance(2)
            )
            mBinding.pagerGuide.bindFragment(supportFragmentManager, this.lifecycle, fragmentList)
            mBinding.pagerGuide.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Each page change updates the tip texts and the dot indicator for the
                    // selected index.
                    toNextGuide(position)
                }
            })
            mBinding.btnFinish.setOnClickListener {
                finishGuidePage()
            }
        }

    }

    private fun toNextGuide(pageIndex: Int) {
        // The selected page's dot gets the red gradient and is 16 dp wide by 4 dp high. The other
        // dots are gray and 4 by 4 dp. For example, position 1 makes pointSecond 16×4 dp and the
        // others 4×4 dp. The else branch handles index 2 and any other value. Each cast requires
        // the dots to sit in a LinearLayoutCompat.
        when (pageIndex) {
            0 -> {
                mBinding.textFirstTip.text = getString(RR.string.splash_guide_welcome_title1)
                mBinding.textSecondTip.text = getText(RR.string.splash_guide_welcome_content1)
                mBinding.pointFirst.setBackgroundResource(R.drawable.shape_register_indicate_red_gradient)

                // Setting layoutParams again after changing them is what triggers the new size to
                // be laid out.
                var params = mBinding.pointFirst.layoutParams as LinearLayoutCompat.LayoutParams
                params.height = DisplayUtil.dpTopx(this, 4f)
                params.width = DisplayUtil.dpTopx(this, 16f)
                mBinding.pointFirst.layoutParams = params

                mBinding.pointSecond.setBackgroundResource(R.drawable.shape_drop_gray)
                params = mBinding.pointSecond.layoutParams as LinearLayoutCompat.LayoutParams
                params.height = DisplayUtil.dpTopx(this, 4f)
                params.width = DisplayUtil.dpTopx(this, 4f)
                mBinding.pointSecond.layoutParams = params

                mBinding.pointThird.setBackgroundResource(R.drawable.shape_drop_gray)
                params = mBinding.pointThird.layoutParams as LinearLayoutCompat.LayoutParams
                params.height = DisplayUtil.dpTopx(this, 4f)
                params.width = DisplayUtil.dpTopx(this, 4f)
                mBinding.pointThird.layoutParams = params
            }

            1 -> {
                mBinding.textFirstTip.text = getString(RR.string.splash_guide_welcome_title2)
                mBinding.textSecondTip.text = getText(RR.string.splash_guide_welcome_content2)
                mBinding.pointFirst.setBackgroundResource(R.drawable.shape_drop_gray)
                var params = mBinding.pointFirst.layoutParams as LinearLayoutCompat.LayoutParams
                params.height = DisplayUtil.dpTopx(this, 4f)
                params.width = DisplayUtil.dpTopx(this, 4f)
                mBinding.pointFirst.layoutParams = params

                mBinding.pointSecond.setBackgroundResource(R.drawable.shape_register_indicate_red_gradient)
                params = mBinding.pointSecond.layoutParams as LinearLayoutCompat.LayoutParams
                params.height = DisplayUtil.dpTopx(this, 4f)
                params.width = DisplayUtil.dpTopx(this, 16f)
                mBinding.pointSecond.layoutParams = params

                mBinding.pointThird.setBackgroundResource(R.drawable.shape_drop_gray)
                params = mBinding.pointThird.layoutParams as LinearLayoutCompat.LayoutParams
                params.height = DisplayUtil.dpTopx(this, 4f)
                params.width = DisplayUtil.dpTopx(this, 4f)
                mBinding.pointThird.layoutParams = params

            }

            else -> {
                mBinding.textFirstTip.text = getString(RR.string.splash_guide_welcome_title3)
                mBinding.textSecondTip.text = getText(RR.string.splash_guide_welcome_content3)
                mBinding.pointFirst.setBackgroundResource(R.drawable.shape_drop_gray)
                var params = mBinding.pointFirst.layoutParams as LinearLayoutCompat.LayoutParams
                params.height = DisplayUtil.dpTopx(this, 4f)
                params.width = DisplayUtil.dpTopx(this, 4f)
                mBinding.pointFirst.layoutParams = params

                mBinding.pointSecond.setBackgroundResource(R.drawable.shape_drop_gray)

                params = mBinding.pointSecond.layoutParams as LinearLayoutCompat.LayoutParams
                params.height = DisplayUtil.dpTopx(this, 4f)
                params.width = DisplayUtil.dpTopx(this, 4f)
                mBinding.pointSecond.layoutParams = params

                mBinding.pointThird.setBackgroundResource(R.drawable.shape_register_indicate_red_gradient)

                params = mBinding.pointThird.layoutParams as LinearLayoutCompat.LayoutParams
                params.height = DisplayUtil.dpTopx(this, 4f)
                params.width = DisplayUtil.dpTopx(this, 16f)
                mBinding.pointThird.layoutParams = params
            }
        }
    }

    /**
     * 第二步，弹框，是否使用定位权限
     *
     */
    private fun showLocationPermission() {
        // The open button starts the system permission request. The wait button skips it and moves
        // on without asking.
        DialogUtil.showPermissionDialog(
            RR.mipmap.ic_permission_location,
            getString(RR.string.permission_location_title),
            getString(RR.string.permission_location_content),
            getString(RR.string.common_wait),
            getString(RR.string.common_open),
            false,
            {
                requirePermission()
            }, {
                toNextPage()
            }).show()
    }

    /**
     * 第三步，延时1s跳转
     * 已同意隐私政策则跳转至主页，否则跳转至登录页
     *
     */
    private fun goToNextPage() {
        // The domain request is started but not awaited. Navigation happens after the 1000 ms wait
        // whatever the request's result.
        getDomainByCountryCode()
        timeFlow(this.lifecycleScope, 1000) {
            // This uses the flag read in initValues. It is true only when consent already existed
            // before this launch.
            if (isPrivacyAgree) {
                ARouter.getInstance().build("/home/module/main").navigation()
            } else {
                toNextActivity(TendaLoginActivity::class.java)
            }
            // Finishing the splash keeps it out of the back stack behind the next screen.
            finish()
        }
    }

    private fun getDomainByCountryCode() {
        val req = DoMainReq<String>(true, null, null, null)
        // Runs the ViewModel's request through the base activity's launch.
        launch {
            mViewModel.getDomainByCountryCode(req)
        }
    }

    private fun regToWx() {
    }

    override fun viewModelClass(): Class<ScreenViewModel> {
        // Supplies the class the base activity uses to provide mViewModel.
        return ScreenViewModel::class.java
    }

}
