/*
 * Keeps a process-wide handle to the application, starts the shared libraries once in onCreate,
 * and listens to activity lifecycle events so that a single LoadingDialog follows the activities
 * on screen. The dialog is built for each ComponentActivity as it is created, and again on start
 * if none exists. When any activity is destroyed, the dialog is recycled and then rebuilt for the
 * resumed activity if that one is still alive.
 */
package com.obrelor.base.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.elvishew.xlog.XLog
import com.hjq.toast.Toaster
import com.kongzue.dialogx.DialogX
import com.obrelor.base.utils.CrashManager
import com.obrelor.base.utils.Utils
import com.tencent.mmkv.MMKV
import com.obrelor.base.widget.LoadingDialog
import java.lang.ref.WeakReference

class BaseApplication : Application(),ActivityLifecycleSimpleCallbacks{
    companion object {
        private var mBaseApp: BaseApplication? = null

        @Synchronized
        fun get(): BaseApplication {
            return mBaseApp!!
        }
    }
    var mLoadingDialog: LoadingDialog? = null
    /**
     * Held weakly so that a remembered activity can still be garbage-collected after it is
     * destroyed.
     */
    private var mResumedActivity: WeakReference<Activity>? = null
    override fun onCreate() {
        super.onCreate()
        mBaseApp = this
        // the libraries, before anything reads preferences, logs, toasts or navigates
        com.blankj.utilcode.util.Utils.init(this)
        Utils.init(this)
        MMKV.initialize(this)
        XLog.init()
        DialogX.init(this)
        Toaster.init(this)
        ARouter.init(this)
        //注册全局生命周期管理
        GlobalLifeCycle.getInstance()
        registerActivityLifecycleCallbacks(this)
        LanguageUtil.initLanguage()
        CrashManager.get().init()
    }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is ComponentActivity){
            mLoadingDialog = LoadingDialog(activity)
        }
    }
    override fun onActivityStarted(activity: Activity) {
        if (activity is ComponentActivity && mLoadingDialog == null){
            mLoadingDialog = LoadingDialog(activity)
        }
    }
    override fun onActivityResumed(activity: Activity) {
        mResumedActivity = WeakReference(activity)
    }
    override fun onActivityDestroyed(activity: Activity) {
        //回收加载弹窗
        mLoadingDialog?.recycleDialog()
        mLoadingDialog = null
        val resumed = mResumedActivity?.get()
        // Example: A is resumed, then B opens on top and closes; B's destruction recycles the
        // dialog and rebuilds it for A, since A is not B and is not finishing.
        if (resumed is ComponentActivity && resumed !== activity && !resumed.isFinishing) {
            mLoadingDialog = LoadingDialog(resumed)
        }
    }
}
