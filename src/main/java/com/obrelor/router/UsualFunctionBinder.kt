/*
 * Binds a common-function item view from its UsualFunction model: icon from resId, plus name and
 * tip text.
 */
package com.obrelor.router

import com.drake.brv.BindingAdapter
import com.obrelor.base.bean.router.mqtt.UsualFunction
import com.obrelor.router.databinding.ItemUsualFunctionBinding

/**
 * Leaves the new-feature label untouched, unlike UsualFunctionNewBinder.
 */
internal val UsualFunctionBinder: BindingAdapter.BindingViewHolder.() -> Unit = {
    val item = getModel<UsualFunction>()
    val binding = ItemUsualFunctionBinding.bind(itemView)
    binding.imageFunction.setImageResource(item.resId)
    binding.textFuncName.text = item.funcName
    binding.textFuncTip.text = item.funcTip
}
