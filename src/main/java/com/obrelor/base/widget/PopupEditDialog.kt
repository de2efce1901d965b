/*
 * Shows a popup with a title, one text field, an optional example line and cancel/confirm buttons,
 * and hands the typed text to an EditListener. init sets the layout. onViewCreated binds mBinding,
 * sets gravity, keyboard and background, then wires the text watcher and clicks through
 * setViewAction. The chained setters write straight into mBinding, so they must run after
 * onViewCreated; before that, the lateinit access throws. Confirm does not dismiss the popup: the
 * listener gets the dialog and decides when to close it.
 */
package com.obrelor.base.widget

import android.content.Context
import android.text.InputFilter
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.obrelor.base.R
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.addFilter
import com.obrelor.base.base.setOnClick
import com.obrelor.base.databinding.DialogNormalEditLayoutBinding
import com.obrelor.base.utils.PhoneUtil
import razerdp.basepopup.BasePopupWindow

/**
 * mGravity is read only in onViewCreated, where it is passed to setPopupGravity.
 */
class PopupEditDialog(var mContext: Context, var mGravity: Int = 80) : BasePopupWindow(mContext) {
    private lateinit var mBinding: DialogNormalEditLayoutBinding
    private var mTitle: String = ""
    private var mCancel: String = ""
    private var mConfirm: String = ""
    private var mHint: String = ""
    /**
     * Lets confirm stay enabled for blank text; the text watcher reads it on every change.
     */
    private var isCanEmpty:Boolean = false
    private var mEditListener: EditListener? = null

    init {
        setContentView(R.layout.dialog_normal_edit_layout)
    }


    /**
     * A null or blank example hides the example line. A blank content leaves the field untouched;
     * otherwise the text is set and the cursor placed at its end, e.g. "abc" puts it at 3.
     */
    fun setTitle(title: String, cancel: String, confirm: String, hint :String = "", example:String? = "", content:String = ""): PopupEditDialog {
        this.mTitle = title
        this.mCancel = cancel
        this.mConfirm = confirm
        mBinding.textDialogTitle.setText(mTitle)
        mBinding.editContent.setHint(hint)
        if (example.isNullOrBlank()) {
            mBinding.textExample.visibility = View.GONE
        } else {
            mBinding.textExample.run {
                visibility = View.VISIBLE
                text = example
            }
        }
        if (!content.isBlank()) {
            mBinding.editContent.run {
                setText(content)
                setSelection(content.length)
            }
        }
        mBinding.btnCancel.text = mCancel
        mBinding.btnConfirm.text = mConfirm
        return this
    }


    fun setInputFilter(filter: InputFilter): PopupEditDialog {
        mBinding.editContent.addFilter(filter)
        return this
    }

    fun setKeyboardType(inputType: Int): PopupEditDialog {
        mBinding.editContent.inputType = inputType
        return this
    }

    fun setEditListener(listener: EditListener): PopupEditDialog {
        mEditListener = listener
        return this
    }




    /**
     * Only true changes the button here; false leaves its current state until the next text change
     * re-evaluates it.
     */
    fun setCanEmpty(isCan:Boolean):PopupEditDialog{
        isCanEmpty = isCan
        if (isCanEmpty){
            mBinding.btnConfirm.isEnabled = true
        }
        return this
    }

    // The keyboard goes with the dialog (BasePopup 3.1.8, the served one, has no hideKeyboardOnDismiss)
    override fun onBeforeDismiss(): Boolean {
        KeyboardUtils.hideSoftInput(mBinding.editContent)
        return super.onBeforeDismiss()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        mBinding = DialogNormalEditLayoutBinding.bind(contentView)
        setPopupGravity(mGravity)
        setOutSideDismiss(false)
        setKeyboardAdaptive(true)
        setAutoShowKeyboard(mBinding.editContent, true)
        setShowKeyboardDelay(150)
        // Combined keyboard adaption mode flags
        setKeyboardAdaptionMode(655360)
        setBackground(com.obrelor.resource.R.drawable.shape_black_alph4)
        setViewAction()
    }


    private fun setViewAction() {
        addAfterTextChanged(mBinding.editContent) {
            // Whitespace-only text such as "  " disables confirm unless isCanEmpty is set.
            mBinding.btnConfirm.isEnabled = isCanEmpty || it.isNotBlank()
        }

        setOnClick(
            mBinding.btnCancel,
            mBinding.btnConfirm
        ) {
            // The keyboard is hidden for both buttons; confirm keeps the dialog open, so
            // onBeforeDismiss covers the later close.
            PhoneUtil.hideSoftInput(mBinding.editContent)
            if (it == mBinding.btnCancel) {
                dismiss()
            } else if (it == mBinding.btnConfirm) {
                // The text is passed untrimmed, so leading and trailing spaces reach the listener.
                val content = mBinding.editContent.text.toString()
                mEditListener?.showContent(this, content)
            }
        }
    }

    interface EditListener {
        fun showContent(dialog: BasePopupWindow, content: String)
    }

}
