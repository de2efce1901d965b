/*
 * Shows a vertically centred popup with two limit fields (up and down) and cancel/confirm buttons,
 * and passes both raw strings to a RateListener. onViewCreated binds mBinding, sets the popup
 * options and auto-shows the keyboard on the up field, then setViewAction wires the buttons.
 * setRate writes into that binding, so it needs onViewCreated to have run first.
 */
package com.obrelor.base.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import com.obrelor.base.R
import com.obrelor.base.base.setOnClick
import com.obrelor.base.databinding.DialogSmartLimitRateBinding
import razerdp.basepopup.BasePopupWindow

class PopupRateLimit(mContext: Context) : BasePopupWindow(mContext) {
    private lateinit var mBinding: DialogSmartLimitRateBinding
    private var mRateListener: RateListener? = null

    init {
        setContentView(R.layout.dialog_smart_limit_rate)
    }



    /**
     * Each field gets its text with the cursor at the end, e.g. "100" puts it at 3.
     */
    fun setRate(upRate:String, downRate:String):PopupRateLimit{
        mBinding.editUpLimit.run {
            setText(upRate)
            setSelection(upRate.length)
        }
        mBinding.editDownLimit.run {
            setText(downRate)
            setSelection(downRate.length)
        }
        return this
    }



    fun setRateListener(listener: RateListener):PopupRateLimit{
        mRateListener = listener
        return this
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        mBinding = DialogSmartLimitRateBinding.bind(contentView)
        setPopupGravity(Gravity.CENTER_VERTICAL)
        setKeyboardAdaptive(true)
        setShowKeyboardDelay(50)
        setOutSideDismiss(false)
        setAutoShowKeyboard(mBinding.editUpLimit, true)
        setBackground(com.obrelor.resource.R.drawable.shape_black_alph4)
        setViewAction()
    }

    private fun setViewAction() {
        setOnClick(
            mBinding.btnCancel,
            mBinding.btnConfirm
        ) {
            when (it.id) {
                R.id.btn_cancel -> {
                    dismiss()
                }
                R.id.btn_confirm -> {
                    // There is no parsing or check: empty or non-numeric text reaches the listener
                    // as is, and confirm leaves the dialog open.
                    val upRate = mBinding.editUpLimit.text.toString()
                    val downRate = mBinding.editDownLimit.text.toString()
                    mRateListener?.showRate(this, upRate,downRate)
                }

            }

        }
    }

    interface RateListener {
        fun showRate(dialog: BasePopupWindow, upLimit: String,downLimit:String)
    }
}
