/*
 * Base fragment that inflates its ViewBinding by reflection and runs the subclass's lazyInit the
 * first time it resumes visibly after each view creation. It also tracks whether it is resumed and
 * starts activities with or without waiting for a result. Results come back through the launcher
 * registered at construction and are passed to launchActivityResult, which subclasses override.
 */
package com.obrelor.base.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    /**
     * Renaming the JVM getter keeps it from clashing with the explicit getMBinding below; the same
     * holds for isVisibleUser.
     */
    @get:JvmName("binding")
    var mBinding: VB? = null

    /** For the callers that read the binding through its getter. */
    fun getMBinding(): VB? = mBinding
    @get:JvmName("visibleUser")
    var isVisibleUser = false

    /** For the callers that ask it as a function. */
    fun isVisibleUser(): Boolean = isVisibleUser
    private var isLoaded = false
    abstract fun lazyInit()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // 使用反射创建mBinding
        val type = javaClass.genericSuperclass
        // The direct superclass must carry VB as its first type argument. For example,
        // HomeFragment : BaseFragment<FragmentHomeBinding>() calls the static
        // FragmentHomeBinding.inflate(layoutInflater, container, false); false because the
        // fragment manager attaches the returned root itself.
        mBinding = ((type as ParameterizedType).actualTypeArguments[0] as Class<VB>)
            .getMethod("inflate", LayoutInflater::class.java,
                ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, layoutInflater, container, false) as VB
        return mBinding?.root
    }

    fun toNextActivity(activity: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(this.activity, activity)
        bundle?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    fun toNextActivityForResult(activity: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(this.activity, activity)
        bundle?.let { intent.putExtras(it) }
        launcherActivity.launch(intent)
    }
    /**
     * Registered as a property initializer, while the fragment is being constructed, because
     * result launchers must be registered before the fragment is created.
     */
    private val launcherActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            launchActivityResult(it.resultCode, it.data)
        }

    protected open fun launchActivityResult(resultCode: Int, data: Intent?) {

    }

    override fun onResume() {
        super.onResume()
        isVisibleUser = true
        // lazyInit runs at most once until onDestroyView or onDestroy clears isLoaded, and only if the fragment is
        // not hidden when it resumes.
        if (!isHidden && !isLoaded) {
            lazyInit()
            isLoaded = true
        }
    }

    override fun onPause() {
        super.onPause()
        isVisibleUser = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that lazyInit runs again for the new view when the fragment is shown once
        // more.
        isLoaded = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding = null
        isLoaded = false
    }
}
