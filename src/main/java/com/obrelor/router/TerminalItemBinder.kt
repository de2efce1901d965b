package com.obrelor.router

import com.drake.brv.BindingAdapter
import com.obrelor.base.bean.router.mqtt.TerminalInfo
import com.obrelor.base.utils.Utils
import com.obrelor.router.databinding.ItemExampleTerminalBinding

/**
 * 在线设备列表子项绑定器
 */
internal val TerminalItemBinder: BindingAdapter.BindingViewHolder.() -> Unit = {
    val item = getModel<TerminalInfo>()
    val binding = ItemExampleTerminalBinding.bind(itemView)
    binding.imageTerminal.setImageResource(Utils.getPhoneRes(item.manufactory_desc))
    binding.textTerminalName.text = item.host_name
}
