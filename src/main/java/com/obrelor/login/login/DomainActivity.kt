/*
 * Lets the user view and edit a test business URL kept through SPUtil. The field starts with the
 * stored value. Confirm saves non-blank text and closes the page. Cancel stores an empty string
 * and closes. Back leaves without saving.
 */
package com.obrelor.login.login

import android.os.Bundle
import com.blankj.utilcode.util.StringUtils
import com.obrelor.base.base.BaseActivity
import com.obrelor.base.base.setOnClick
import com.obrelor.base.databinding.ActivityDomainBinding
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.TToast

class DomainActivity : BaseActivity<ActivityDomainBinding>() {
    override fun initValues(savedInstanceState: Bundle?) {
        mBinding.pageTitle.textTitle.text = "域名设置"
        mBinding.editContent.setText(SPUtil.get().testBusinessUrl)
        setOnClick(mBinding.pageTitle.btnBack, mBinding.btnConfirm, mBinding.btnCancel) {
            when (it) {
                mBinding.pageTitle.btnBack -> {
                    onBackPressed()
                }
                mBinding.btnConfirm -> {
                    // Blank or whitespace-only input shows a warning and keeps the page open.
                    // Otherwise the text is saved exactly as typed, untrimmed.
                    if (StringUtils.isTrimEmpty(mBinding.editContent.text.toString())) {
                        TToast.showToastWarning("请输入测试域名")
                        return@setOnClick
                    }
                    SPUtil.get().saveTestBusinessUrl(mBinding.editContent.text.toString())
                    finish()
                }
                mBinding.btnCancel -> {
                    // Cancel clears the stored value by writing an empty string, rather than
                    // keeping the previous one.
                    SPUtil.get().saveTestBusinessUrl("")
                    finish()
                }
            }
        }
    }
}
