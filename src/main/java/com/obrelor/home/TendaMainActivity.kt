/*
 * Hosts the app's main screen, a pager of two fragments switched only by a bottom radio group, and
 * does app-wide startup work. initValues runs the setup in order: it takes a Wi-Fi multicast lock,
 * reads an optional "sn" extra, wires the pager, starts the view-model observers, handles a push
 * payload, registers a push token and starts polling for a server URL. The view model drives the
 * update dialog through LiveData. mAppVersion decides whether the dialog appears, and the download
 * observers change the buttons and progress bar that the dialog captures when it binds. onDestroy
 * releases the lock and stops the polling.
 */
package com.obrelor.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.elvishew.xlog.XLog
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.obrelor.base.alipush.AliPushMsgHandler
import com.obrelor.base.base.BaseVMActivity
import com.obrelor.base.base.GlobalLifeCycle
import com.obrelor.base.base.bindFragment
import com.obrelor.base.base.timeFlowInterval
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.AliPushBean
import com.obrelor.base.bean.router.AppVersion
import com.obrelor.base.database.TendaDatabase
import com.obrelor.base.database.bean.AppVersion as DbAppVersion
import com.obrelor.base.utils.APPDownloader
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.NetworkUtil
import com.obrelor.base.utils.NotifyUtils
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.utils.StrUtil
import com.obrelor.base.utils.UpdateUtils
import com.obrelor.base.utils.Utils
import com.obrelor.base.widget.TToast
import com.obrelor.home.databinding.ActivityTendaMainBinding
import com.obrelor.home.otherplatform.AssociatedAccountActivity
import com.obrelor.home.ui.home.HomeFragment
import com.obrelor.home.ui.personal.PersonalFragment
import com.obrelor.old.router.Anew.base.BaseActivity
import com.obrelor.old.router.service.JobConnectionService
import com.obrelor.router.network.net.NetWorkUtils
import com.obrelor.router.network.net.constants.Constants
import com.obrelor.router.network.net.socket.SocketManagerDevicesServer
import com.obrelor.router.network.net.util.LogUtil
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import com.obrelor.base.R as BaseR
import com.obrelor.resource.R as RR

import io.realm.Realm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Route(path = "/home/module/main")
class TendaMainActivity : BaseVMActivity<ActivityTendaMainBinding, TendaMainViewModel>() {

    /**
     * These three views are assigned only in the update dialog's onBind, so they stay null until
     * that dialog is built and the download observers' safe calls do nothing before then.
     */
    private var btnCancel: AppCompatButton? = null
    private var btnConfirm: AppCompatButton? = null
    private var progressBar: ProgressBar? = null
    var locationPermissionDialog: CustomDialog? = null
    private lateinit var mChildPage: ArrayList<Fragment>
    private var multicastLock: WifiManager.MulticastLock? = null
    private var mUpdateDialog: CustomDialog? = null
    /**
     * Holds the serial from the launching intent's "sn" extra; it stays an empty string when no
     * extras arrive.
     */
    private var mSn: String = ""

    /**
     * isGranted checks the whole list, so both coarse and fine location must be held for the fast
     * path.
     */
    val mPermissions = arrayListOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")

    /**
     * Runs command at once if location is already granted; otherwise it shows an explanatory
     * dialog, and command runs later only if the system request grants every permission. Command
     * may be null, as initValues passes.
     */
    fun requestLocationPermission(command: (() -> Unit)?) {
        if(XXPermissions.isGranted(this, mPermissions)) {
            command?.invoke()
            return
        }
        locationPermissionDialog = DialogUtil.showPermissionDialog(
            RR.mipmap.ic_permission_location,
            getString(RR.string.permission_location_title),
            getString(RR.string.permission_location_content),
            getString(RR.string.common_wait), getString(RR.string.common_open), false, {
                // This callback, given to the permission dialog, starts the real system permission
                // request.
                XXPermissions.with(this)
                    .permission(mPermissions)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            // all is true only when every requested permission was granted, so a
                            // partial grant leaves command unrun.
                            if (all) {
                                command?.invoke()
                            }
                        }
                    })
            }, null
        ).show()
    }

    override fun setBarColor() {
        UltimateBarX.statusBarOnly(this)
            .fitWindow(false)
            .light(true)
            .apply()
    }

    /**
     * mChildPage must be filled before bindFragment uses it, and the observers are registered
     * before the view model is asked for anything.
     */
    override fun initValues(savedInstanceState: Bundle?) {
        allowMulticast()
        APPDownloader.get().init(this)
        val extras = intent.extras
        if(extras != null) {
            // Bundle.getString with a default returns that default when the key is missing or maps
            // to null, so the !! does not throw.
            val sn = extras.getString("sn", "")
            mSn = sn!!
        }
        // The list order matches PAGE_HOME = 0 and PAGE_ME = 1 in the companion object.
        mChildPage = arrayListOf(HomeFragment(), PersonalFragment())
        mBinding.pageContainer.bindFragment(supportFragmentManager, lifecycle, mChildPage)
        // Swiping is turned off, so the page changes only through the bottom radio group listener.
        mBinding.pageContainer.isUserInputEnabled = false
        initOldModuleInfo()
        setPageViewAction()
        setDataObserve()
        systemNotify()
        initPushSdk()
        getTempServerUrlTask()

        if (!SPUtil.get().activeRequestLocationPermission) {
            requestLocationPermission(null)
        }
    }

    /**
     * Called when the running activity is reused. A new "sn" replaces mSn, and a non-empty one
     * switches to the home tab. Privacy and basic user info are refetched on every new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val extras = intent.extras
            if(extras != null) {
                val sn = extras.getString("sn", "")
                mSn = sn!!
                if (mSn.isNotEmpty()) {
                    // performClick on an unchecked radio fires the checked-change listener; if
                    // home is already checked, no event fires.
                    mBinding.radioHome.performClick()
                }
            }
        }
        mViewModel.getUserPrivacy()
        mViewModel.getUserBasic()
    }

    override fun onResume() {
        super.onResume()
    }
    fun getNotifySn(): String {
        return mSn
    }

    fun setNotifySn(sn: String) {
        mSn = sn
    }

    /**
     * Index of the page last picked in the bottom group; starts at PAGE_HOME.
     */
    private var mPosition: Int = 0

    private fun setDataObserve() {
        // Shows the update dialog when an update is needed and fewer than 3 reminders were
        // dismissed, or always when force_upgrade is 1. Example: remindCount 3 with force_upgrade
        // 0 shows nothing. Each version is recorded on first sight with a count of 0.
        mViewModel.mAppVersion.observe(this) { version: AppVersion ->
            val needUpdate = UpdateUtils.judgeNeedUpdate(7, version.software_version)
            var dbVersion = TendaDatabase.getInstance(this).appVersionDao.getVersion(version.software_version)
            if (dbVersion == null) {
                dbVersion = DbAppVersion()
                dbVersion.versionName = version.software_version
                dbVersion.remindCount = 0
                TendaDatabase.getInstance(this).appVersionDao.insert(dbVersion)
            }
            SPUtil.get().saveIsNeedUpdate(needUpdate)
            // Treats a missing stored count as 0, so a new record always passes the limit check.
            val remindCount = if (dbVersion.remindCount != null) dbVersion.remindCount else 0
            if ((needUpdate && remindCount!! < 3) || version.force_upgrade == 1) {
                createUpdateDialog(version)
            }
        }

        mViewModel.mCancelTime.observe(this) { time ->
            val stopTime = StrUtil.parseSystemTime(time * 1000)
            val content = getString(RR.string.close_account_stopped_detail, stopTime)
            DialogUtil.buildSingleDialog(
                getString(RR.string.close_account_stopped), content,
                getString(RR.string.common_knowned), false
            ).show()
        }

        // true means a download started: the progress bar shows and confirm is disabled so it
        // can't be tapped again mid-download.
        mViewModel.mIsDownload.observe(this) {
            if (!it) {
                TToast.showToastWarning(RR.string.tw_aboutus_version_update_fail)
            } else {
                progressBar?.visible()
                btnConfirm?.isEnabled = false
            }
        }

        // The cancel label changes to the "back download" text, which the cancel click handler
        // compares against to skip the reminder count.
        mViewModel.mDownLoadProgress.observe(this) {
            progressBar?.progress = it
            btnConfirm?.text = getString(RR.string.tw_aboutus_version_update_download_now, it)
            btnCancel?.text = getString(RR.string.tw_aboutus_version_update_back_download_btn)
        }

        // Resets the dialog to its idle labels. On success the dialog closes unless the update is
        // forced, so a forced dialog stays up.
        mViewModel.mDownLoadResult.observe(this) {
            progressBar?.progress = 0
            btnConfirm?.isEnabled = true
            btnConfirm?.text = getString(RR.string.tw_app_version_update)
            btnCancel?.text = getString(RR.string.tw_app_version_later)
            if (!it) {
                TToast.showToastWarning(RR.string.tw_aboutus_version_update_fail)
            } else {
                if (!APPDownloader.isForce()) {
                    mUpdateDialog?.dismiss()
                }
            }
        }

        mViewModel.alexaEnter.observe(this) {
            toNextActivity(AssociatedAccountActivity::class.java)
        }

    }

    override fun viewModelClass(): Class<TendaMainViewModel> {
        return TendaMainViewModel::class.java
    }

    /**
     * Removing the handler's callbacks stops the self-rescheduling URL poll, which would otherwise
     * keep running on the main looper.
     */
    override fun onDestroy() {
        releaseMulticast()
        getTempServerUrlHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun setPageViewAction() {
        // An unknown checked ID leaves mPosition unchanged and just reapplies the current page.
        mBinding.groupBottom.setOnCheckedChangeListener { _, checkId ->
            if (checkId == R.id.radio_home) {
                mPosition = PAGE_HOME
            } else if (checkId == R.id.radio_me) {
                mPosition = PAGE_ME
            }
            mBinding.pageContainer.currentItem = mPosition
        }
    }

    /**
     * The null check keeps repeated calls from acquiring a second lock. Holding the lock lets the
     * Wi-Fi stack deliver multicast packets to the app.
     */
    private fun allowMulticast() {
        if (multicastLock == null) {
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            multicastLock = wifiManager.createMulticastLock("multicast.test")
            multicastLock?.acquire()
        }
    }

    /**
     * Nulling the field after release lets a later allowMulticast create and acquire a new lock.
     */
    private fun releaseMulticast() {
        multicastLock?.let {
            multicastLock?.release()
            multicastLock = null
        }
    }

    /**
     * 创建更新弹窗
     */
    private fun createUpdateDialog(appVersion: AppVersion) {
        val isWifi = NetworkUtil.isWifiConnected()
        XLog.d("是否为wifi = $isWifi")
        val netWorkTips = getString(if (isWifi) RR.string.tw_app_version_wifi else RR.string.tw_app_version_wifi_not)
        val logColor = resources.getColor(if (!isWifi) RR.color.red_ff6905 else RR.color.black_636970)
        createUpdateDialog(appVersion.dev_log, netWorkTips, logColor, appVersion)
    }

    /** 初始化推送SDK */
    private fun initPushSdk() {
        // A push token is sent only after privacy agreement and login. A stored token is reused;
        // otherwise the device id comes later from the push SDK's init callback.
        val isAgree = SPUtil.get().privacyAgree
        XLog.d("是否同意  isAgree = " + isAgree)
        if(isAgree && SPUtil.get().isLogin) {
            val token = SPUtil.get().pushToken
            if(token.isNullOrEmpty()) {
                NotifyUtils.setInitListener(object : NotifyUtils.InitListener {
                    override fun success(deviceId: String) {
                        mViewModel.updatePushToken(deviceId)
                    }
                })
            }else{
                mViewModel.updatePushToken(token)
            }
        }
    }

    private fun systemNotify() {
        // The "ali_push" extra is handled only for a logged-in user, and the cast assumes it is an
        // AliPushBean.
        val aliPushBean = intent.getSerializableExtra("ali_push")
        val isCloudLogin = SPUtil.get().isLogin
        if (aliPushBean != null && isCloudLogin) {
            AliPushMsgHandler.handJump(aliPushBean as AliPushBean)
        }
    }

    /**
     * 创建更新弹窗
     */
    private fun createUpdateDialog(
        content: String?,
        netWorkTips: String?,
        netWorkTipsColor: Int,
        appVersion: AppVersion
    ) {
        // The dialog is built once; later calls show the same instance again, so the content, tips
        // and appVersion from the first build remain bound.
        if (mUpdateDialog == null) {
            mUpdateDialog = CustomDialog.build()
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(Color.argb(66, 0, 0, 0))
                .setCustomView(object : OnBindView<CustomDialog>(BaseR.layout.dialog_version_update) {
                    override fun onBind(dialog: CustomDialog?, mVH: View) {
                        val updateDetail: AppCompatTextView = mVH.findViewById(BaseR.id.text_update_detail)
                        updateDetail.movementMethod = ScrollingMovementMethod.getInstance()
                        val tips: AppCompatTextView = mVH.findViewById(BaseR.id.text_network_tips)
                        btnCancel = mVH.findViewById(BaseR.id.btn_cancel)
                        btnConfirm = mVH.findViewById(BaseR.id.btn_confirm)
                        progressBar = mVH.findViewById(BaseR.id.progress_bar)
                        updateDetail.text = content
                        tips.text = netWorkTips
                        tips.setTextColor(netWorkTipsColor)
                        // The force flag is set here; the cancel button's visibility and the
                        // download-result observer both read it through isForce.
                        APPDownloader.setForce(appVersion.force_upgrade==1)
                        btnCancel?.apply {
                            visible(!APPDownloader.isForce())
                            setOnClickListener {
                                dialog?.dismiss()
                                // Matching the "back download" label separates dismissing during a
                                // download from declining the update; only declining counts toward
                                // the reminder limit.
                                if (btnCancel?.text == getString(RR.string.tw_aboutus_version_update_back_download_btn)) {
                                    TToast.showToastSuccess(RR.string.tw_aboutus_version_update_back_download)
                                } else {
                                    // 操作弹窗取消数据库记录+1
                                    val version = TendaDatabase.getInstance(this@TendaMainActivity).appVersionDao.getVersion(appVersion.software_version)
                                    version?.let {
                                        // Writes a record with the same versionName and the count
                                        // plus one. Example: a count of 2 becomes 3, so the next
                                        // check shows the dialog only if the update is forced.
                                        val dbVersion = DbAppVersion()
                                        dbVersion.versionName = version.versionName
                                        dbVersion.remindCount = version.remindCount + 1
                                        TendaDatabase.getInstance(this@TendaMainActivity).appVersionDao.insert(dbVersion)
                                    }
                                }
                            }
                        }
                        btnConfirm?.apply {
                            setOnClickListener {
                                // Confirm sends the user to the app market, not to the in-app
                                // downloader.
                                Utils.gotoMarket(this@TendaMainActivity)
                            }
                        }
                    }
                }).show()
        } else {
            mUpdateDialog?.apply {
                show()
            }
        }
    }

    /**
     * While the stored business URL is blank after trimming, this asks for the domain again and
     * re-posts itself every 6000 ms. Example: if the URL is saved after the first request, the run
     * at about 6 s sees it and clears all pending callbacks.
     */
    private fun getTempServerUrlTask() {
        if (StringUtils.isTrimEmpty(SPUtil.get().tempBusinessUrl)) {
            mViewModel.getDomainByCountryCode()
            getTempServerUrlHandler.postDelayed({
                getTempServerUrlTask()
            }, 6000)
        } else {
            getTempServerUrlHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Property initializers run during construction, so this handler exists before initValues
     * first calls getTempServerUrlTask.
     */
    private val getTempServerUrlHandler = Handler(Looper.getMainLooper())

    /**
     * Sets up the older router module: its network singleton, its job connection service, Realm,
     * Fresco and socket reconnect checks.
     */
    private fun initOldModuleInfo() {
        NetWorkUtils.getInstence()
            .bindApplication(Utils.getApp())
            .addJobConnectClass(JobConnectionService::class.java)
            .setDebugMode(false)
        //开启服务
        com.obrelor.old.router.util.Utils.startJobConnectionService(this@TendaMainActivity)

        // 初始化 Realm
        lifecycleScope.launch(Dispatchers.IO) {
            // Realm initialization runs on the IO dispatcher inside lifecycleScope, so it is tied
            // to this activity's lifecycle.
            Realm.init(this@TendaMainActivity)
        }
        // the older routers' picture loading (their USB photo viewer); Java decoders, no native code
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(applicationContext, ImagePipelineConfig.newBuilder(applicationContext).build(), null, false)
        }

        // 监听app从后台回到前台，重置设备socket
        GlobalLifeCycle.getInstance().addLifecycleCallBack { activityId, _ ->
            when (activityId) {
                8 -> {
                    LogUtil.i("ReConnect", "app go to foreground")
                    if (NetWorkUtils.getmLinkType() == Constants.LinkType.CLOUD_DIRECT_LINK && ActivityUtils.getTopActivity() is BaseActivity<*>) {
                        LogUtil.i("ReConnect", "need init device socket...")
                        SocketManagerDevicesServer.getInstance().resetSocket()
                        SocketManagerDevicesServer.getInstance().closeSocket()
                    }
                }
            }
        }
        // Every 6000 ms while lifecycleScope is active, the same reset runs if the socket reports
        // it is not connected, under the same link-type and top-activity conditions.
        timeFlowInterval(lifecycleScope, 6000) {
            LogUtil.i("ReConnect", "timer to check device socket")
            if (NetWorkUtils.getmLinkType() == Constants.LinkType.CLOUD_DIRECT_LINK && !SocketManagerDevicesServer.getInstance().isConnect && ActivityUtils.getTopActivity() is BaseActivity<*>) {
                LogUtil.i("ReConnect", "need init device socket...")
                SocketManagerDevicesServer.getInstance().resetSocket()
                SocketManagerDevicesServer.getInstance().closeSocket()
            }
        }
    }


    /**
     * Page indices used as the pager's currentItem; they must follow the order of mChildPage.
     */
    companion object {
        /** 主页*/
        private const val PAGE_HOME = 0

        /** 我的*/
        private const val PAGE_ME = 1

    }
}
