/*
 * Lets the user enter a phone number or an email address to bind, and starts the verification-code
 * request for it, inside the host ContactEditActivity. The activity supplies the mode, the page
 * switching and a view model, and this fragment observes that view model's LiveData. Typing
 * enables or disables the buttons. Either button validates the account and calls the activity's
 * doCheckBind. A false check result opens a notice dialog, a sent code moves to the verify-code
 * page, and a finished bind returns the account as the activity result and closes the activity.
 */
package com.obrelor.home.contact

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.elvishew.xlog.XLog
import com.obrelor.base.base.BaseFragment
import com.obrelor.base.base.addAfterTextChanged
import com.obrelor.base.base.countDown
import com.obrelor.base.base.setOnClick
import com.obrelor.base.common.SelectCountryCodeActivity
import com.obrelor.base.utils.BusinessUtil
import com.obrelor.base.utils.CountryCodeBean
import com.obrelor.base.utils.CountryCodeUtil
import com.obrelor.base.utils.DialogUtil
import com.obrelor.base.utils.RegexUtil
import com.obrelor.base.utils.SPUtil
import com.obrelor.base.widget.TToast
import com.obrelor.home.R
import com.obrelor.home.databinding.FragmentBindContactBinding
import com.obrelor.resource.R as RR

import kotlinx.coroutines.Job

/**
 * desc   :绑定联系人逻辑
 */

class BindContactFragment : BaseFragment<FragmentBindContactBinding>() {

    /**
     * Shown as the country code label. It is set from the saved login country code and can be
     * replaced by the picker result in launchActivityResult.
     */
    private lateinit var selectCountryCode: CountryCodeBean

    /**
     * 0 selects phone mode (numeric input capped at 11 characters, phone regex, result key
     * "account_phone"). Any other value selects email mode.
     */
    private var mBindType = 0

    /**
     * Kept so onResume can cancel a running countdown when the user comes back through the back
     * button.
     */
    private var mCountDownJob: Job? = null


    /**
     * Reads isBind and bindType from the host, so the fragment must be attached to a
     * ContactEditActivity or the casts throw. It builds the views before wiring listeners and
     * observers.
     */
    override fun lazyInit() {

        val isBind = (activity as ContactEditActivity).isBind

        mBindType = (activity as ContactEditActivity).bindType

        mBinding?.apply {
            // The country code label is disabled and greyed, so the code shown always starts from
            // the login country code.
            tvSelectCountryCode.isEnabled = false
            tvSelectCountryCode.setTextColor(
                    ContextCompat.getColor(
                            requireContext(),
                            RR.color.black_636970
                    )
            )
            selectCountryCode =
                    CountryCodeUtil.getCountryCodeByLanguage(SPUtil.get().loginCountryCode)
            mBinding?.apply {
                tvSelectCountryCode.text = BusinessUtil.getCountryCodeDesc(selectCountryCode)
            }

            // isBind only changes which title string is shown. The hint, input type and length
            // filter depend only on mBindType.
            if (isBind) {
                if (mBindType == 0) {
                    textBindTitle.setText(RR.string.personal_bind_phone)
                    editAccount.setHint(RR.string.account_register_phone_placeholder)
                    editAccount.inputType = InputType.TYPE_CLASS_NUMBER
                    // The 11-character filter matches the length check in the account watcher, so
                    // a phone number can never be longer than the length that enables the button.
                    editAccount.filters = arrayOf<InputFilter>(
                            InputFilter.LengthFilter(
                                    11
                            )
                    )
                } else {
                    textBindTitle.setText(RR.string.personal_bind_email)
                    editAccount.setHint(RR.string.account_register_email_placeholder)
                    editAccount.inputType = InputType.TYPE_CLASS_TEXT
                }
            } else {
                if (mBindType == 0) {
                    textBindTitle.setText(RR.string.personal_bind_phone_title)
                    editAccount.setHint(RR.string.account_register_phone_placeholder)
                    editAccount.inputType = InputType.TYPE_CLASS_NUMBER
                    editAccount.filters = arrayOf<InputFilter>(
                            InputFilter.LengthFilter(
                                    11
                            )
                    )
                } else {
                    textBindTitle.setText(RR.string.personal_bind_email_title)
                    editAccount.setHint(RR.string.account_register_email_placeholder)
                    editAccount.inputType = InputType.TYPE_CLASS_TEXT
                }
            }
        }

        setPageViewAction()

        setDataObserve()
    }

    /**
     * When the back button was pressed before, this clears what was typed and stops the countdown.
     * It then resets the activity flag so the clearing happens only once per back press.
     */
    override fun onResume() {
        super.onResume()
        val isClick = (activity as ContactEditActivity).isClickBack()

        XLog.d("isClick == $isClick")

        if (isClick) {
            mCountDownJob?.cancel()

            mBinding?.apply {
                btnCodeGet.text = getString(RR.string.account_register_verify_code_get_title)
                editAccount.setText("")
                editCode.setText("")
            }

            (activity as ContactEditActivity).setIsClickBack(false)
        }
    }

    /**
     * Each observer is tied to this fragment's lifecycle, so results are handled only while the
     * fragment is started.
     */
    private fun setDataObserve() {

        (activity as ContactEditActivity).mViewModel.mBindCodeStatus.observe(this) {
            if (it) {
                TToast.showToastSuccess(RR.string.success_code_send)

                // If the verify-code page is already current, its code button state is reset
                // before toNextPage is called with that same page.
                if ((activity as ContactEditActivity).mPageIndex == ContactEditActivity.PAGE_BIND_VERIFY_CODE) {
                    (activity as ContactEditActivity).bindVerifyCodeStepFragment.setCodeButtonStatus()
                }

                (activity as ContactEditActivity).toNextPage(ContactEditActivity.PAGE_BIND_VERIFY_CODE)
            }
        }

        (activity as ContactEditActivity).mViewModel.mCheckBind.observe(this) {
            // Only a false check result shows the dialog. A true result makes no visible change
            // here.
            if (!it) {
                showBindDialog()
            }
        }

        (activity as ContactEditActivity).mViewModel.mBindStatus.observe(this) {
            // Any emitted value counts as success. The account is read from the edit field when
            // the value arrives, so it is whatever the field holds at that moment.
            TToast.showToastSuccess(RR.string.add_device_admin_connect_success)

            val account = mBinding!!.editAccount.text.toString()
            val intent = Intent()
            // The result key follows the mode, for example "account_phone" with the typed number
            // when mBindType is 0.
            intent.putExtra(if (mBindType == 0) "account_phone" else "account_email", account)
            (activity as ContactEditActivity).setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        }
    }

    private fun setPageViewAction() {
        mBinding?.apply {
            // Reruns on each edit. In phone mode, "1380013800" (10 digits) keeps the button
            // disabled even if the regex accepts it, because the length must be exactly 11.
            addAfterTextChanged(editAccount) {
                val account = editAccount.text.toString()

                if (mBindType == 0) {
                    btnCodeGet.isEnabled = RegexUtil.isPhoneNum(account) && account.length == 11
                } else {
                    btnCodeGet.isEnabled = RegexUtil.isEmailAddress(account)
                }

                // Recolours the button right after its enabled state changes, so text colour and
                // state stay in step.
                changeBtnCode(btnCodeGet)
            }

            // btnBind depends only on the account's validity. The code field is read but does not
            // affect the result.
            addAfterTextChanged(editAccount, editCode) {

                val account = editAccount.text.toString()

                val code = editCode.text.toString()

                if (mBindType == 0) {
                    btnBind.isEnabled = RegexUtil.isPhoneNum(account)
                } else {
                    btnBind.isEnabled = RegexUtil.isEmailAddress(account)
                }
            }

            setOnClick(pageTitle.btnBack, tvSelectCountryCode, btnCodeGet, btnBind) {
                when (it.id) {
                    com.obrelor.base.R.id.btn_back -> {
                        val contactActivity = activity as ContactEditActivity
                        // The flag is set before onBackPressed so that the next onResume of this
                        // fragment clears the form.
                        contactActivity.setIsClickBack(true)

                        contactActivity.onBackPressed()
                    }

                    R.id.tv_select_country_code -> {
                        val bundle = Bundle()
                        // Passes the current selection so the picker can show it. The choice comes
                        // back through launchActivityResult.
                        bundle.putSerializable("select_country_code_current", selectCountryCode)
                        toNextActivityForResult(
                                SelectCountryCodeActivity::class.java,
                                bundle
                        )
                    }

                    // The account is checked again here because btnBind also arrives at this
                    // branch. doCheckBind gets the saved login country code, not
                    // selectCountryCode.
                    R.id.btn_code_get -> {
                        val account = editAccount.text.toString()

                        if (mBindType == 0) {
                            if (!RegexUtil.isPhoneNum(account)) {
                                TToast.showToastWarning(RR.string.warning_account_phone)
                                return@setOnClick
                            }
                        } else {
                            if (!RegexUtil.isEmailAddress(account)) {
                                TToast.showToastWarning(RR.string.warning_account_email)
                                return@setOnClick
                            }
                        }
                        (activity as ContactEditActivity).doCheckBind(
                                mBindType == 0,
                                account,
                                SPUtil.get().loginCountryCode
                        )
                    }

                    R.id.btn_bind -> {
                        // The bind button reuses the get-code path, with the same validation and
                        // the same doCheckBind call, instead of sending a bind request itself.
                        mBinding?.btnCodeGet?.performClick()
                    }
                }
            }
        }
    }

    /**
     * Throws if called after the view binding has been released, because of the non-null
     * assertion.
     */
    fun getBindAccount(): String {
        return mBinding!!.editAccount?.text.toString()
    }

    /**
     * Uses one fixed colour for the enabled state and another for the disabled state. Call it
     * after each change to isEnabled.
     */
    fun changeBtnCode(btnCode: AppCompatTextView) {
        if (btnCode.isEnabled) {
            btnCode.setTextColor(Color.parseColor("#FF6905"))
        } else {
            btnCode.setTextColor(Color.parseColor("#F1B17E"))
        }
    }

    /**
     * Disables the button and shows remaining time on each tick of countDown, which runs in the
     * activity's lifecycleScope. When the count ends, it re-enables the button and restores the
     * "get code" text. The returned Job is stored for cancellation in onResume.
     */
    private fun showCodeButtonStatus(maxTime: Int, mButton: AppCompatTextView) {
        mButton.isEnabled = false

        changeBtnCode(mButton)

        mCountDownJob = countDown(
                maxTime,
                requireActivity().lifecycleScope,
                onTick = { t -> mButton.text = getString(RR.string.account_register_verify_code_time_count, t) }
        ) {
            mButton.isEnabled = true
            mButton.text = getString(RR.string.account_register_verify_code_get_title)

            changeBtnCode(mButton)
        }
    }

    private fun showBindDialog() {

        // The same label, phone or email, fills one placeholder in the short tip and two in the
        // long tip.
        val account = getString(if (mBindType == 0) RR.string.personal_center_phone else RR.string.account_email_title)
        val shortTips = getString(
                RR.string.personal_bind_check_short_tip,
                account
        )
        val longTips = getString(
                RR.string.personal_bind_check_long_tip,
                account,
                account
        )

        val okBtn = getString(RR.string.common_ok)

        // Builds a single-button dialog, passing false as the fourth argument.
        val dialog = DialogUtil.buildSingleDialog(
                shortTips,
                longTips,
                okBtn,
                false
        )

        dialog.show()
    }

    override fun launchActivityResult(code: Int, data: Intent?) {

        // A null intent leaves the earlier selection and label unchanged. The result code is not
        // checked.
        if (data != null) {
            selectCountryCode =
                    data.getSerializableExtra("select_country_code") as CountryCodeBean

            mBinding?.apply {
                tvSelectCountryCode.text = BusinessUtil.getCountryCodeDesc(selectCountryCode)
            }
        }
    }


}
