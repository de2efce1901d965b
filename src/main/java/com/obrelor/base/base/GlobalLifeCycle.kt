/*
 * Forwards every activity lifecycle event of the app to registered listeners as an (event code,
 * activity) pair, and works out when the whole app moves between foreground and background. The
 * single instance is created lazily by getInstance, and its init block registers it with the
 * Application, so listeners hear nothing before that first call. Each app-level transition is
 * derived from a count of started minus stopped activities, combined with the process importance.
 * The isInBackGround flag makes sure each transition is reported once.
 */
package com.obrelor.base.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

class GlobalLifeCycle(val context: Application) : Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Assigned only inside getInstance and never reset.
         */
        private lateinit var lifeCycle: GlobalLifeCycle

        fun getInstance(): GlobalLifeCycle {
            // The check is repeated inside the lock so two racing threads cannot both construct an
            // instance and register callbacks twice.
            if (!::lifeCycle.isInitialized) {
                synchronized(GlobalLifeCycle::class.java) {
                    if (!::lifeCycle.isInitialized) {
                        lifeCycle = GlobalLifeCycle(BaseApplication.get())
                    }
                }
            }
            return lifeCycle
        }

        /**
         * Integer event codes passed as the first callback argument; codes 7 and 8 are emitted
         * only from onActivityStarted and onActivityStopped.
         */
        const val onActivityCreated = 0
        const val onActivityStarted = 1
        const val onActivityResumed = 2
        const val onActivityPaused = 3
        const val onActivityStopped = 4
        const val onActivitySaveInstanceState = 5
        const val onActivityDestroyed = 6
        const val onApplicationGoBackground = 7
        const val onApplicationGoForeground = 8
    }

    init {
        context.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Starts false, so the first started activity after launch emits no go-foreground event; that
     * event follows only a reported background transition.
     */
    private var isInBackGround = false
    /**
     * Listeners run in the order they were added, and none can be removed.
     */
    private val lifecycleCallbacks: MutableList<(Int, Activity) -> Unit> = mutableListOf()

    fun addLifecycleCallBack(callback: (Int, Activity) -> Unit) {
        lifecycleCallbacks.add(callback)
    }

    /**
     * Activities started but not yet stopped.
     */
    private var liveActivityCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        lifecycleCallbacks.forEach {
            it(onActivityCreated, activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        lifecycleCallbacks.forEach {
            it(onActivityStarted, activity)
        }
        liveActivityCount++
        if (liveActivityCount == 1 || !isBackground(context)) {
            if (isInBackGround) {
                lifecycleCallbacks.forEach {
                    it(onApplicationGoForeground, activity)
                }
                Log.i("GlobalLifeCycle", "go to foreground")
                isInBackGround = false
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        lifecycleCallbacks.forEach {
            it(onActivityResumed, activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        lifecycleCallbacks.forEach {
            it(onActivityPaused, activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        lifecycleCallbacks.forEach {
            it(onActivityStopped, activity)
        }
        // Decremented after the per-activity stopped event has reached the listeners.
        liveActivityCount--
        if (!activity.isChangingConfigurations && (liveActivityCount == 0 || isBackground(context))) {
            if (!isInBackGround) {
                Log.i("GlobalLifeCycle", "go to background")
                lifecycleCallbacks.forEach {
                    it(onApplicationGoBackground, activity)
                }
                isInBackGround = true
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        lifecycleCallbacks.forEach {
            it(onActivitySaveInstanceState, activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        lifecycleCallbacks.forEach {
            it(onActivityDestroyed, activity)
        }
    }

    private fun checkIsBackground(activity: Activity) {
        val currentIsBackground = isBackground(context)
        if (isInBackGround != currentIsBackground) {
            isInBackGround = currentIsBackground
            lifecycleCallbacks.forEach {
                if (isInBackGround) {
                    it(onApplicationGoBackground, activity)
                } else {
                    it(onApplicationGoForeground, activity)
                }
            }
        }
    }

    // The app counts as background when its own process is not at foreground importance
    private fun isBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = am.runningAppProcesses
        // Only the process whose name equals the package name is inspected; a missing entry is
        // treated as foreground.
        val info = runningAppProcesses!!.firstOrNull {
            it.processName == context.packageName
        } ?: return false
        Log.e("SystemKill", "it.importance: ${info.importance}")
        // Any importance other than foreground, such as visible, counts as background.
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

}
