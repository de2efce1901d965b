/*
 * Shows and edits two notification switches, a main alert switch and a time switch, through a
 * presenter. On create it inflates the view binding, wires listeners, shows a loading dialog and
 * asks the presenter for the current values. The presenter answers through showSwitch or
 * ErrorHandle. Each user tap on either switch shows a save dialog and sends both switch states as
 * 1 or 0. The presenter later closes that dialog through hideSaveingDialog or ErrorHandle.
 */
package com.obrelor.old.router.Anew.NotificationSwitch;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.databinding.ActivityNotificationSwitchBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.constants.ErrorCode;

public class NotificationSwitchActivity extends BaseActivity<NotificationSwitchContract.Presenter> implements NotificationSwitchContract.View, CompoundButton.OnCheckedChangeListener, View.OnClickListener {



    private ActivityNotificationSwitchBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityNotificationSwitchBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
        // The loading dialog stays up until showSwitch or ErrorHandle hides it.
        showLoadingDialog();
        presenter.getNotificationSwitch();
    }

    private void initView() {
        mBinding.header.btnBack.setOnClickListener(this);
        mBinding.header.tvSave.setVisibility(View.GONE);
        mBinding.header.headerTitle.setText(R.string.profile_notification);
        // Each switch gets both a check listener and a click listener. The check listener fires on
        // every state change, including setChecked from showSwitch, while the click listener fires
        // only on taps, so loading values does not start a save.
        mBinding.notificationBtnSwitch.setOnCheckedChangeListener(this);
        mBinding.notificationTimeBtnSwitch.setOnCheckedChangeListener(this);
        mBinding.notificationBtnSwitch.setOnClickListener(this);
        mBinding.notificationTimeBtnSwitch.setOnClickListener(this);


    }

    @Override
    protected void initPresenter() {
        presenter = new NotificationSwitchPresenter(this);
    }



    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Checking the main switch shows the time layout and unchecking it hides the layout.
        if(compoundButton.getId() == com.obrelor.old.router.R.id.notification_btn_switch)
        {
            if (b){
                mBinding.notificationTimeLayout.setVisibility(View.VISIBLE);
            }else {
                mBinding.notificationTimeLayout.setVisibility(View.GONE);
            }
        } else if (compoundButton.getId() == com.obrelor.old.router.R.id.notification_time_btn_switch)
        {

        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.obrelor.old.router.R.id.btn_back)
        {
            onBackPressed();
        } else if (view.getId() == com.obrelor.old.router.R.id.notification_btn_switch)
        {
            showSaveDialog();
            // A CompoundButton toggles before its click listener runs, so isChecked already gives
            // the new state. Both values are always sent, e.g. main on and time off sends (1, 0).
            presenter.setNotificationSwitch(mBinding.notificationBtnSwitch.isChecked() ?1 :0,mBinding.notificationTimeBtnSwitch.isChecked() ?1 :0);
        } else if (view.getId() == com.obrelor.old.router.R.id.notification_time_btn_switch)
        {
            showSaveDialog();
            presenter.setNotificationSwitch(mBinding.notificationBtnSwitch.isChecked() ?1 :0,mBinding.notificationTimeBtnSwitch.isChecked() ?1 :0);
        }
    }

    @Override
    public void ErrorHandle(int code) {
        hideLoadingDialog();
        hideSaveingDialog();
        // Only when handleRespCode returns false does this pick a toast: a socket or timeout code
        // shows the no-network tip, and any other code shows the save-failed tip, also when
        // loading failed.
        if (!ErrorHandle.handleRespCode(this, code)) {
            if (ErrorCode.ERROR_SOCKET_ERROR == code || ErrorCode.ERROR_TIMEOUT == code) {
                CustomToast.ShowCustomToast(R.string.error_no_network_tip);
            } else {
                CustomToast.ShowCustomToast(R.string.common_save_failed);
            }
        }
    }

    @Override
    public void showSwitch(int alert,int showTime) {
        hideLoadingDialog();
        // setChecked here fires onCheckedChanged, so setting the main switch also updates the time
        // layout's visibility. A value of 1 means on and any other value means off.
        mBinding.notificationTimeBtnSwitch.setChecked(showTime == 1);
        mBinding.notificationBtnSwitch.setChecked(alert == 1);

    }

    @Override
    public void toNextActivity(Class nextClazz) {

    }

    @Override
    public void hideSaveingDialog() {
        hideSaveDialog();
    }

    @Override
    public void setPresenter(NotificationSwitchContract.Presenter presenter) {

    }
}
