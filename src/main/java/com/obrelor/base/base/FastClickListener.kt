package com.obrelor.base.base

import android.os.SystemClock
import android.view.View

/** A click listener that ignores a click coming within [interval] ms of the one before. */
abstract class FastClickListener(private val interval: Long = 1000L) : View.OnClickListener {
    private var lastClick = 0L

    abstract fun onFastClick(v: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= interval || lastClick == 0L) {
            lastClick = now
            onFastClick(v)
        }
    }
}
