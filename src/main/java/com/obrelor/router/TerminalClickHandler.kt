/*
 * Opens the terminal detail screen for the tapped item, passing its model in a bundle under
 * "terminal".
 */
package com.obrelor.router

import android.os.Bundle
import com.drake.brv.BindingAdapter
import com.obrelor.base.utils.Utils
import com.obrelor.router.terminal.TerminalDetailActivity
import java.io.Serializable

/**
 * 在线设备列表子项点击事件处理
 */
internal val RouterMainActivity.TerminalClickHandler: BindingAdapter.BindingViewHolder.(Int) -> Unit
    get() = { _ ->
        val bundle = Bundle()
        bundle.putSerializable("terminal", getModel<Serializable>())
        if (Utils.getRouterBasic() != null) {
            // Without router basic info the tap does nothing.
            toNextActivity(TerminalDetailActivity::class.java, bundle)
        }
    }
