/*
 * Lets the user change the router admin password through three length-limited fields, focus-driven
 * hints and a Save button. Save checks the input locally before handing the change to
 * AdminPwdPresenter. The presenter answers through setAdminPwdSuccess or setAdminPwdError. On
 * success the new password is stored in shared preferences under the device serial number, the
 * no-password flag is updated and the screen finishes after a delay. Whether the old-password
 * field shows depends on NetWorkUtils' pwdIsNone flag, read once at start.
 */
package com.obrelor.old.router.Anew.EasyMesh.AdminPwd;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.databinding.EmActivityAdminPwdBinding;
import com.obrelor.old.router.util.DetectedDataValidation;
import com.obrelor.old.router.view.DividerLineTips;
import com.obrelor.old.router.view.MyWatcher;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomDialogPlus;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;
import com.obrelor.router.network.net.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class AdminPwdActivity extends EasyMeshBaseActivity<AdminPwdPresenter> implements AdminPwdContract.IView {
    private EmActivityAdminPwdBinding mBinding;
    /**
     * Maps each EditText id to its DividerLineTips, so a single focus handler serves all three
     * fields.
     */
    private Map<Integer, DividerLineTips> mTipsMap;
    /**
     * Filled on Save. newPwd is kept as a field because setAdminPwdSuccess reads it after the
     * presenter replies.
     */
    private String oldPwd,newPwd,confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityAdminPwdBinding.inflate(this.getLayoutInflater());
        setContentView(mBinding.getRoot());

        initView();
    }

    private void initView() {
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvTitleName.setText(R.string.em_setting_box_adminpwd);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.btnSave.setOnClickListener(this::clickSave);

        int pwdIsNone = NetWorkUtils.getInstence().getPwdIsNone();
        // A value of 0 shows the old-password field, and 1 hides both that field and its tips. Any
        // other value leaves the layout's default visibility.
        switch (pwdIsNone){
            case 0:
                mBinding.oldPwdLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                mBinding.oldPwdLayout.setVisibility(View.GONE);
                mBinding.tipsOldPwd.setVisibility(View.GONE);
                break;
        }
        mBinding.etOldPwd.addTextChangedListener(new MyWatcher(mBinding.etOldPwd));
        mBinding.etNewPwd.addTextChangedListener(new MyWatcher(mBinding.etNewPwd));
        mBinding.etConfirmPwd.addTextChangedListener(new MyWatcher(mBinding.etConfirmPwd));


        // Each field accepts at most 32 characters; the filter cuts longer input before validation
        // sees it.
        mBinding.etOldPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        mBinding.etNewPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        mBinding.etConfirmPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        mTipsMap = new HashMap<>();
        mTipsMap.put(com.obrelor.old.router.R.id.et_old_pwd, mBinding.tipsOldPwd);
        mTipsMap.put(com.obrelor.old.router.R.id.et_new_pwd, mBinding.tipsNewPwd);
        mTipsMap.put(com.obrelor.old.router.R.id.et_confirm_pwd, mBinding.tipsConfirmPwd);
        mBinding.etOldPwd.setOnFocusChangeListener(this::changeFocus);
        mBinding.etNewPwd.setOnFocusChangeListener(this::changeFocus);
        mBinding.etConfirmPwd.setOnFocusChangeListener(this::changeFocus);
    }

    /**
     * Shows the field's tips when it gains focus and calls lostFocus when it loses focus; views
     * missing from mTipsMap are ignored.
     */
    private void changeFocus(View view, boolean b) {
        DividerLineTips tips = mTipsMap.get(view.getId());
        if (tips != null) {
            if (b) {
                tips.showTips();
            } else {
                tips.lostFocus();
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast. The old password is
     * required only when its field is visible. The new password must be non-empty and pass
     * VerifyPassword, and the confirmation must be non-empty and equal to it. For example, new
     * "abc12345" with confirm "abc1234" reaches the mismatch toast if VerifyPassword accepts the
     * new one.
     */
    private void clickSave(View v){
        oldPwd = mBinding.etOldPwd.getText().toString();
        newPwd = mBinding.etNewPwd.getText().toString();
        confirmPwd = mBinding.etConfirmPwd.getText().toString();
        if(TextUtils.isEmpty(oldPwd) && mBinding.oldPwdLayout.getVisibility() == View.VISIBLE){
            CustomToast.ShowCustomToast(R.string.em_admin_old_pwd_tips);
        }  else if (TextUtils.isEmpty(newPwd) || !DetectedDataValidation.VerifyPassword(newPwd)){
            CustomToast.ShowCustomToast(R.string.em_admin_new_pwd_tips);
        } else if(TextUtils.isEmpty(confirmPwd)){
            CustomToast.ShowCustomToast(R.string.em_admin_confirm_pwd_tips);
        } else if(!newPwd.equals(confirmPwd)){
            CustomToast.ShowCustomToast(R.string.em_admin_confirm_pwd_same_tips);
        } else {
            // The keyboard is hidden and the saving popup shown before the request starts, so the
            // popup stays up while the presenter works.
            Utils.hideSofe((Activity) mContext);
            PopUtils.showSavePop(mContext,R.string.em_pop_saving);
            presenter.modifyAdminPwd(oldPwd,newPwd);
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter created here is the one clickSave uses through the inherited presenter
        // field.
        presenter = new AdminPwdPresenter(this);
    }

    @Override
    public void toNextActivity(Class c) {

    }

    @Override
    public void ErrorHandle(int retCode) {

    }

    @Override
    public void setAdminPwdSuccess() {
        // The popup is closed with the success message before any local state changes.
        PopUtils.hideSavePop(true, R.string.em_pop_save_success);
        // The new password is stored in the "login" preferences, keyed by the device serial
        // number.
        SharedPreferencesUtils.saveSharedPrefrences("login",NetWorkUtils.getInstence().getBaseInfo().sn,newPwd);
        // The flag becomes 1 for an empty new password and 0 otherwise, matching the cases handled
        // in initView.
        NetWorkUtils.getInstence().setPwdIsNone(newPwd.equals("")?1:0);
        EMUtils.saveDelay(this::finish);
    }

    @Override
    public void setAdminPwdError(int retCode) {
        // Return code 1 shows the wrong-old-password message; any other code shows the generic
        // save failure.
        if(retCode == 1){
            PopUtils.changeFailurePop(R.string.em_admin_old_pwd_error);
        }else {
            PopUtils.changeFailurePop(R.string.common_save_failed);
        }
        // Codes handled by ErrorHandle end here. Among the rest, 4 and 18 open the other-login
        // dialog, and any other code only keeps the failure popup.
        boolean isErrorHandle = ErrorHandle.handleRespCode(this, retCode);
        if (!isErrorHandle){
            if (retCode == 4 || retCode == 18){
                CustomDialogPlus.showOtherLoginDialog(mContext);
            }
        }
    }

    @Override
    public void setPresenter(AdminPwdContract.IPresenter presenter) {

    }


}
