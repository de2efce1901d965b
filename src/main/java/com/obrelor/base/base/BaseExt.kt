package com.obrelor.base.base

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** The application context, for code that has none at hand. */
val appContext: Context
    get() = BaseApplication.get()

fun View.visible(isVisible: Boolean = true) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/** Whether the view is shown. */
val View.isVisible: Boolean get() = visibility == View.VISIBLE

fun View.gone() {
    visibility = View.GONE
}

/** The same for callers that name the views: `gone(a, b)`, `visible(a, show)`. */
@JvmName("goneAll")
fun gone(vararg views: View?) = views.forEach { it?.gone() }

@JvmName("visibleOf")
fun visible(view: View?, isVisible: Boolean = true) = view?.visible(isVisible)

/** Shows the view when [isVisible], else makes it invisible (keeping its room); invisible() hides it. */
fun View.invisible(isVisible: Boolean = false) {
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

/** Enables or disables the view, dimming it while disabled. */
fun View.enable(isEnable: Boolean) {
    isEnabled = isEnable
    alpha = if (isEnable) 1f else 0.5f
}

/** One click listener for several views; the clicked view is handed to the block. */
fun setOnClick(vararg views: View?, block: (View) -> Unit) {
    views.forEach { view -> view?.setOnClickListener { block(it) } }
}

/** An arrayOf(...) of views of different classes is an Object[] at run time, so its elements are taken as Any. */
@JvmName("setOnClickAll")
fun Array<out Any?>.setOnClick(block: (View) -> Unit) = setOnClick(*filterIsInstance<View>().toTypedArray(), block = block)

/** One checked-change listener for several switches; the switch and its new state are handed to the block. */
fun setOnCheck(vararg views: android.widget.CompoundButton?, block: (android.widget.CompoundButton, Boolean) -> Unit) {
    views.forEach { view -> view?.setOnCheckedChangeListener { button, isChecked -> block(button, isChecked) } }
}

/** Runs [block] once on the main thread after [time] ms, unless the scope or the job is cancelled first. */
fun timeFlow(scope: CoroutineScope, time: Long, block: () -> Unit): Job =
    scope.launch(Dispatchers.Main) {
        delay(time)
        block()
    }

fun timeFlow(scope: CoroutineScope, time: Int, block: () -> Unit): Job = timeFlow(scope, time.toLong(), block)

@JvmName("timeFlowIn")
fun CoroutineScope.timeFlow(time: Long, block: () -> Unit): Job = timeFlow(this, time, block)

@JvmName("timeFlowIn")
fun CoroutineScope.timeFlow(time: Int, block: () -> Unit): Job = timeFlow(this, time.toLong(), block)

/** Runs [block] on the main thread every [time] ms, the first time after one period, until cancelled. */
fun timeFlowInterval(scope: CoroutineScope, time: Long, block: () -> Unit): Job =
    scope.launch(Dispatchers.Main) {
        while (isActive) {
            delay(time)
            block()
        }
    }

fun timeFlowInterval(scope: CoroutineScope, time: Int, block: () -> Unit): Job =
    timeFlowInterval(scope, time.toLong(), block)

@JvmName("timeFlowIntervalIn")
fun CoroutineScope.timeFlowInterval(time: Long, block: () -> Unit): Job = timeFlowInterval(this, time, block)

@JvmName("timeFlowIntervalIn")
fun CoroutineScope.timeFlowInterval(time: Int, block: () -> Unit): Job = timeFlowInterval(this, time.toLong(), block)

/**
 * Counts down from [duration] to 0 once a second on the main thread, handing each value to [onTick],
 * then calls [onFinish]. Cancelling the job stops both.
 */
fun countDown(duration: Int, scope: CoroutineScope, onTick: (Int) -> Unit, onFinish: () -> Unit = {}): Job =
    scope.launch(Dispatchers.Main) {
        for (left in duration downTo 0) {
            onTick(left)
            if (left > 0) {
                delay(1000)
            }
        }
        onFinish()
    }

@JvmName("countDownFrom")
fun Int.countDown(scope: CoroutineScope, onTick: (Int) -> Unit, onFinish: () -> Unit = {}): Job =
    countDown(this, scope, onTick, onFinish)

/** Calls [block] with the new text after any of [views] changed. */
fun addAfterTextChanged(vararg views: EditText?, block: (String) -> Unit) {
    views.forEach { view ->
        view?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                block(s.toString())
            }
        })
    }
}

@JvmName("addAfterTextChangedAll")
fun Array<out EditText?>.addAfterTextChanged(block: (String) -> Unit) = addAfterTextChanged(*this, block = block)

/** Adds [filters] to those the EditText already has. */
fun EditText.addFilter(vararg filters: InputFilter) {
    this.filters = this.filters + filters
}

@JvmName("addFilterTo")
fun addFilter(view: EditText?, vararg filters: InputFilter) {
    view?.addFilter(*filters)
}

/** Shows [fragments] as the pages of this pager. */
fun ViewPager2.bindFragment(manager: FragmentManager, lifecycle: Lifecycle, fragments: List<Fragment>) {
    adapter = object : FragmentStateAdapter(manager, lifecycle) {
        override fun getItemCount() = fragments.size

        override fun createFragment(position: Int) = fragments[position]
    }
}

/** Scrolls to [item] over [duration] ms (a fake drag of the pages between), then settles on it. */
fun ViewPager2.setCurrentItem(item: Int, duration: Long) {
    val distance = width * (item - currentItem)
    var dragged = 0
    android.animation.ValueAnimator.ofInt(0, distance).apply {
        this.duration = duration
        addUpdateListener {
            val value = it.animatedValue as Int
            fakeDragBy(-(value - dragged).toFloat())
            dragged = value
        }
        addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: android.animation.Animator) {
                beginFakeDrag()
            }

            override fun onAnimationEnd(animation: android.animation.Animator) {
                endFakeDrag()
                setCurrentItem(item, false)
            }
        })
        start()
    }
}

/** Whether this string (ignoring case) contains any of [list]. */
fun String.containList(list: List<String>?): Boolean {
    val lower = lowercase()
    return list?.any { it.isNotEmpty() && lower.contains(it.lowercase()) } == true
}

/** Whether the list holds [str]. */
fun List<String>.containStr(str: String): Boolean = contains(str)

/** The number this string holds, or 0 when it holds none. */
fun String?.safeToInt(): Int = this?.trim()?.toIntOrNull() ?: 0

private val moshi: Moshi by lazy { Moshi.Builder().build() }

/** Turns a decoded JSON value (maps, lists, numbers) into an instance of [clazz]. */
fun <T : Any> convert(data: Any, clazz: Class<T>): T = moshi.adapter(clazz).fromJsonValue(data)!!

@JvmName("convertTo")
fun <T : Any> Any.convert(clazz: Class<T>): T = convert(this, clazz)

inline fun <reified T : Any> Any.convert(): T = convert(this, T::class.java)

@JvmName("setOnClickOf")
fun setOnClick(views: Array<out Any?>, block: (View) -> Unit) = views.setOnClick(block)

/** Opens [url] in the app that shows web pages (browser or the app the link belongs to). */
fun jumpUrl(context: Context, url: String) {
    try {
        context.startActivity(
            android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    } catch (e: android.content.ActivityNotFoundException) {
        com.elvishew.xlog.XLog.e("no app opens $url")
    }
}
