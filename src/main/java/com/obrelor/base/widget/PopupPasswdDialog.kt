/*
 * Shows a bottom-anchored popup with a title, one input field, an optional example line and
 * cancel/confirm buttons, and returns the trimmed entry to a PasswdListener. init sets the layout.
 * onViewCreated binds mBinding, sets keyboard behaviour and background, then setViewAction wires
 * the watcher and clicks. The chained setters use mBinding directly, so onViewCreated must have
 * run first. Confirm leaves the dialog open; the listener receives it and dismisses it itself.
 */
package com.obrelor.base.widget

import android.content.Context
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import com.obrelor.base.R
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.addFilter
import com.obrelor.base.base.setOnClick
import com.obrelor.base.databinding.DialogNormalPasswdLayoutBinding
import razerdp.basepopup.BasePopupWindow

class PopupPasswdDialog(var mContext: Context) : BasePopupWindow(mContext) {
    private lateinit var mBinding: DialogNormalPasswdLayoutBinding
    private var mTitle: String = ""
    private var mCancel: String = ""
    private var mConfirm: String = ""
    private var mHint: String = ""
    private var mEditListener: PasswdListener? = null

    init {
        setContentView(R.layout.dialog_normal_passwd_layout)
    }


    fun setTitle(
        title: String,
        cancel: String,
        confirm: String,
        hint: String = "",
        example: String = ""
    ): PopupPasswdDialog {
        this.mTitle = title
        this.mCancel = cancel
        this.mConfirm = confirm
        // Outside-tap dismissal is turned off here, not in onViewCreated, so it only takes effect
        // once setTitle is called.
        setOutSideDismiss(false)
        mBinding.textDialogTitle.setText(mTitle)
        mBinding.editContent.setHint(hint)
        // A blank example hides the line; otherwise the line is shown with that text.
        if (example.isBlank()) {
            mBinding.textExample.visibility = View.GONE
        } else {
            mBinding.textExample.run {
                visibility = View.VISIBLE
                text = example
            }
        }
        mBinding.btnCancel.text = mCancel
        mBinding.btnConfirm.text = mConfirm
        return this
    }


    fun setInputFilter(filter: InputFilter): PopupPasswdDialog {
        mBinding.editContent.addFilter(filter)
        return this
    }

    fun setKeyboardType(inputType: Int): PopupPasswdDialog {
        mBinding.editContent.inputType = inputType
        return this
    }

    fun setEditListener(listener: PasswdListener): PopupPasswdDialog {
        mEditListener = listener
        return this
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        mBinding = DialogNormalPasswdLayoutBinding.bind(contentView)
        setPopupGravity(Gravity.BOTTOM)
        setKeyboardAdaptive(true)
        setShowKeyboardDelay(50)
        setAutoShowKeyboard(mBinding.editContent, true)
        setBackground(com.obrelor.resource.R.drawable.shape_black_alph4)
        setViewAction()
    }


    private fun setViewAction() {
        addAfterTextChanged(mBinding.editContent) {
            // Confirm is enabled only while the field holds at least one non-blank character.
            mBinding.btnConfirm.isEnabled = it.isNotBlank()
        }
        setOnClick(
            mBinding.btnCancel,
            mBinding.btnConfirm
        ) {
            // Clicks are routed by view id, so the ids btn_cancel and btn_confirm must belong to
            // the bound buttons.
            when (it.id) {
                R.id.btn_cancel -> {
                    dismiss()
                }
                R.id.btn_confirm -> {
                    // The text is trimmed before delivery, e.g. " pw1 " reaches the listener as
                    // "pw1".
                    val content = mBinding.editContent.text.toString().trim()
                    mEditListener?.showContent(this, content)
                }

            }

        }
    }

    interface PasswdListener {
        fun showContent(dialog: BasePopupWindow, content: String)
    }

}
