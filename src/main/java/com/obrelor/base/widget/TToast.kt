/*
 * Shows success, warning and error toasts through the static Toaster API, each with its own
 * layout. The resource-id overloads resolve text through the application context and pass it to
 * the string overloads. View and gravity are set on Toaster itself, so every show call resets both
 * first and the last toast's style does not carry over.
 */
package com.obrelor.base.widget

import android.view.Gravity
import com.hjq.toast.Toaster
import com.obrelor.base.R
import com.obrelor.base.base.BaseApplication

object TToast {

    fun showToastSuccess(resId: Int, location: Int = Gravity.TOP) {
        val tip = BaseApplication.get().getString(resId)
        showToastSuccess(tip, location)
    }

    fun showToastSuccess(tip: String, location: Int = Gravity.TOP) {
        Toaster.setView(R.layout.layout_toast_success)
        // Only success toasts take a gravity from the caller; the offsets stay at 0 horizontally
        // and 200 vertically.
        Toaster.setGravity(location, 0, 200)
        Toaster.show(tip)
    }

    fun showToastWarning(resId: Int) {
        val tip = BaseApplication.get().getString(resId)
        showToastWarning(tip)
    }

    fun showToastWarning(tip: String) {
        Toaster.setView(R.layout.layout_toast_warning)
        Toaster.setGravity(Gravity.TOP, 0, 200)
        Toaster.show(tip)
    }

    fun showToastError(resId: Int) {
        val tip = BaseApplication.get().getString(resId)
        showToastError(tip)
    }

    fun showToastError(tip: String) {
        Toaster.setView(R.layout.layout_toast_error)
        Toaster.setGravity(Gravity.TOP, 0, 200)
        Toaster.show(tip)
    }
}
