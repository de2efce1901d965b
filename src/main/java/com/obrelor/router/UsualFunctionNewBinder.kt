package com.obrelor.router

import com.drake.brv.BindingAdapter
import com.obrelor.base.base.visible
import com.obrelor.base.bean.router.mqtt.UsualFunction
import com.obrelor.router.databinding.ItemUsualFunctionBinding

/**
 * 首页常用功能子项绑定器（含新功能标签）
 */
internal val UsualFunctionNewBinder: BindingAdapter.BindingViewHolder.() -> Unit = {
    val item = getModel<UsualFunction>()
    val binding = ItemUsualFunctionBinding.bind(itemView)
    binding.imageFunction.setImageResource(item.resId)
    binding.textFuncName.text = item.funcName
    binding.textFuncTip.text = item.funcTip
    binding.textNewLabel.visible(item.isNewLabel)
}
