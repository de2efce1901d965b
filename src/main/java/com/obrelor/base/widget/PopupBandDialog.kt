/*
 * A bottom-anchored popup that shows a title, a prefilled text field and cancel/confirm buttons.
 * The layout is set in init and bound in onViewCreated, and setTitle writes into that binding, so
 * it must run only after the view exists. Confirm is enabled only while the text is non-blank;
 * tapping it passes the dialog and current text to the registered listener.
 */
package com.obrelor.base.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import com.obrelor.base.R
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.setOnClick
import com.obrelor.base.databinding.PopEditLayoutBinding
import razerdp.basepopup.BasePopupWindow

/**
 * 带标题的编辑输入弹框
 */
class PopupBandDialog(var mContext: Context) : BasePopupWindow(mContext){

    /**
     * Assigned in onViewCreated; any access before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: PopEditLayoutBinding
    private var mTitle = ""

    private var mEditListener: EditListener? = null

    init {
        setContentView(R.layout.pop_edit_layout)
    }

    fun setTitle(title: String,content: String = ""): PopupBandDialog {
        mTitle = title
        mBinding.textDialogTitle.text = mTitle
        //设置内容
        mBinding.editContent.setText(content)
        mBinding.editContent.setSelection(content.length)//设置光标保证在文本末尾
        return this
    }

    fun setEditListener(listener: EditListener): PopupBandDialog {
        mEditListener = listener
        return this
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        mBinding = PopEditLayoutBinding.bind(contentView)
        setPopupGravity(Gravity.BOTTOM)
        setShowKeyboardDelay(100L)
        setKeyboardAdaptive(true)//自适应键盘
        setAutoShowKeyboard(mBinding.editContent,true)//弹出的时候显示键盘
        setBackground(com.obrelor.resource.R.drawable.shape_black_alph4)
        // Outside taps are ignored, so only the cancel button or the caller closes the popup.
        setOutSideDismiss(false)
        setViewAction()
    }

    /**
     * 设置监听事件
     */
    private fun setViewAction() {
        //设置当用户输入字符改变状态的监听
        addAfterTextChanged(mBinding.editContent) {
            // Whitespace-only input counts as blank, e.g. "  " keeps confirm disabled.
            mBinding.btnConfirm.isEnabled = it.isNotBlank()
        }
        setOnClick(mBinding.btnCancel,mBinding.btnConfirm){
            when(it.id){
                R.id.btn_cancel-> dismiss()
                R.id.btn_confirm->{
                    val content = mBinding.editContent.text.toString()
                    // Confirm does not dismiss; with no listener set the tap has no effect.
                    mEditListener?.showContent(this,content)
                }
            }
        }
    }

    /**
     * Receives the dialog so the handler can dismiss it after using the text.
     */
    interface EditListener{
        fun showContent(dialog : PopupBandDialog, content: String)
    }
}
