package com.obrelor.base.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.obrelor.base.widget.LoadingDialog

class BaseApplication : Application(),ActivityLifecycleSimpleCallbacks{
    companion object {
        private var mBaseApp: BaseApplication? = null

        @Synchronized
        fun get(): BaseApplication {
            // Throws if called before onCreate has run, because mBaseApp is only assigned there.
            return mBaseApp!!
        }
    }
    var mLoadingDialog: LoadingDialog? = null
    override fun onCreate() {
        super.onCreate()
        mBaseApp = this
        //注册全局生命周期管理
        GlobalLifeCycle.getInstance()
        registerActivityLifecycleCallbacks(this)
        LanguageUtil.initLanguage()
        CrashHandler.getInstance().init(this)
    }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is ComponentActivity){
            // Each new ComponentActivity replaces the shared dialog, so it is bound to the most
            // recently created one.
            mLoadingDialog = LoadingDialog(activity)
        }
    }
    override fun onActivityStarted(activity: Activity) {
        // Only fills the dialog when it is still null.
        if (activity is ComponentActivity && mLoadingDialog == null){
            mLoadingDialog = LoadingDialog(activity)
        }
    }
    override fun onActivityDestroyed(activity: Activity) {
        //回收加载弹窗
        mLoadingDialog?.recycleDialog()
    }
}
