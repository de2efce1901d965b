/*
 * Base activity that fixes the font scale at 1, turns off night mode, inflates its ViewBinding by
 * reflection and then hands over to initValues. The binding type comes from the generic argument
 * of the subclass. A shared loading dialog is shown through two coroutine jobs and a flag:
 * showMsgDialog schedules the show with 800, then delayDismiss schedules the hide. hideDialog
 * cancels both jobs, and onDestroy releases the dialog. Helpers start other activities, and
 * results from the launcher are routed to launchActivityResult.
 */
package com.obrelor.base.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.obrelor.base.R
import com.obrelor.base.utils.CrashManager
import com.obrelor.resource.R as RR
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX
import kotlinx.coroutines.Job
import java.io.IOException
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    /**
     * The Java getter is renamed to binding, which leaves the name getMBinding free for the
     * explicit function below.
     */
    @get:JvmName("binding")
    lateinit var mBinding: VB
        protected set

    /** For the callers that read the binding through its getter. */
    fun getMBinding(): VB = mBinding

    private var mLoadingDialog: CustomDialog? = null
    /**
     * Both are assigned only inside onBind, so they stay null until the dialog has been bound
     * once.
     */
    var mLottie: LottieAnimationView? = null
    var mShowText: AppCompatTextView? = null

    //当显示Dialog后10s消失
    private val mShortTime = 10 * 1000L
    /**
     * Reset on every showMsgDialog call and read later by delayDismiss.
     */
    private var mCloseTime = mShortTime

    /**
     * 显示时传递延迟任务对象，主要是控制显示和关闭的时间
     */
    private var mShowTimer: Job? = null
    private var mHideTimer: Job? = null
    private var isShowDialog = false
    /**
     * Registered as a field initializer, so the registration happens during construction, before
     * the activity is started, as the result API requires.
     */
    private val launcherActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            launchActivityResult(it.resultCode, it.data)
        }

    override fun attachBaseContext(newBase: Context) {
        // Every resource lookup in this activity then uses font scale 1, whatever text size the
        // system is set to.
        super.attachBaseContext(getConfigurationContext(newBase))
    }

    private fun getConfigurationContext(context: Context): Context {
        //获取当前正在使用的配置
        val configuration = context.resources.configuration
        //设置字体大小缩放比例为1
        configuration.fontScale = 1f
        return context.createConfigurationContext(configuration)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setNightModeNo()
        super.onCreate(savedInstanceState)
        CrashManager.get().getAllLog()
        // Only a class that directly extends BaseActivity with a concrete binding type, such as
        // BaseActivity<ActivityMainBinding>, gets its view set here. That type's static
        // inflate(LayoutInflater) is invoked. Otherwise mBinding stays uninitialized, and reading
        // it throws.
        val superClass = javaClass.genericSuperclass
        if (superClass is ParameterizedType) {
            val vbClass = superClass.actualTypeArguments[0] as Class<*>
            @Suppress("UNCHECKED_CAST")
            mBinding = vbClass.getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, layoutInflater) as VB
            setContentView(mBinding.root)
        }
        // Runs after the binding is set, so subclasses can use mBinding inside initValues.
        initValues(savedInstanceState)
        setBarColor()
    }

    /** 禁用暗黑模式 */
    protected fun setNightModeNo() {
        //设置全局为非夜间主题
        if (Build.VERSION.SDK_INT >= 29) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } else if (Build.VERSION.SDK_INT >= 26) {
            val ui = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility =
                ui or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    open fun setBarColor() {
        // Open, so subclasses can replace the status bar colour; light(true) suits the pale gray
        // background.
        UltimateBarX.statusBarOnly(this)
            .fitWindow(true)
            .color(resources.getColor(RR.color.gray_f2f5f7))
            .light(true)
            .apply()
    }

    @Throws(IOException::class)
    abstract fun initValues(savedInstanceState: Bundle?)

    /**
     * No-op by default; it receives the results of toNextActivityForResult.
     */
    protected open fun launchActivityResult(code: Int, data: Intent?) {
    }

    fun toNextActivity(activity: Class<*>, bundle: Bundle? = null) {
        Intent(this, activity).apply {
            bundle?.let {
                putExtras(it)
            }
            startActivity(this)
        }
    }

    fun toNextActivityForResult(activity: Class<*>, bundle: Bundle? = null) {
        Intent(this, activity).apply {
            bundle?.let {
                putExtras(it)
            }
            launcherActivity.launch(this)
        }
    }

    fun showLoadingDialog() {
        showMsgDialog(getString(RR.string.common_loading))
    }

    fun showMsgDialog(mResId: Int, time: Long = mShortTime) {
        showMsgDialog(getString(mResId), time)
    }

    /**
     * The block passed to timeFlow with 800 checks isShowDialog. A hideDialog call that runs first
     * cancels the job and clears the flag, so the dialog never appears.
     */
    fun showMsgDialog(msg: String = "", time: Long = mShortTime) {
        isShowDialog = true
        // For example, time 0 gives a 10000 ms close time and time 3000 gives 3000 ms.
        mCloseTime = if (time == 0L) mShortTime else time
        mShowTimer = timeFlow(lifecycleScope, 800) {
            if (!isFinishing) {
                // The dialog is built once and reused until it is nulled. Because onBind captures
                // msg from this first build, a later call with new text keeps the old text while
                // the dialog exists.
                if (mLoadingDialog == null) {
                    mLoadingDialog = CustomDialog.build()
                        .setCancelable(false)
                        .setAlign(CustomDialog.ALIGN.CENTER)
                        .setMaskColor(
                            Color.argb(66, 0, 0, 0)
                        )
                        .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_loading_layout) {
                            override fun onBind(dialog: CustomDialog?, view: View) {
                                view.apply {
                                    findViewById<LottieAnimationView>(R.id.view_lottie).apply {
                                        playAnimation()
                                        mLottie = this
                                    }
                                    mShowText = findViewById<AppCompatTextView>(R.id.text_show).apply {
                                        text = msg
                                        visible(msg.isNotBlank())
                                    }
                                }
                            }
                        })
                }
                // Shows the dialog only if it is not already showing and no hide has happened
                // since; each show starts a new hide timer.
                if (mLoadingDialog?.isShow == false && isShowDialog) {
                    mLoadingDialog?.show()
                    delayDismiss()
                }
            }
        }
    }

    private fun delayDismiss() {
        // Cancels the earlier hide job, so only the latest close time counts.
        mHideTimer?.cancel()
        mHideTimer = timeFlow(lifecycleScope, mCloseTime) {
            if (!isFinishing) {
                hideDialog()
            }
        }
    }

    fun hideDialog() {
        mShowTimer?.cancel()
        mHideTimer?.cancel()
        isShowDialog = false
        // While the activity is finishing, the dialog is not dismissed here; recycleDialog in
        // onDestroy clears it instead.
        if (mLoadingDialog != null && !isFinishing) {
            mLoadingDialog?.dismiss()
            mLottie?.pauseAnimation()
            mLoadingDialog = null
        }
    }

    /**
     * The timers are not cancelled here; they run in lifecycleScope, which is cancelled when the
     * activity is destroyed.
     */
    private fun recycleDialog() {
        isShowDialog = false
        mLoadingDialog?.apply {
            if (isShow) {
                dismiss()
                mLottie?.pauseAnimation()
            }
            mLoadingDialog = null
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        recycleDialog()
        super.onDestroy()
    }

    fun onDelayBackPressed(time: Long = 1500L) {
        // Calls AppCompatActivity's onBackPressed once time milliseconds have passed; the returned
        // job is not kept, so it cannot be cancelled.
        timeFlow(lifecycleScope, time) {
            super.onBackPressed()
        }
    }
}
