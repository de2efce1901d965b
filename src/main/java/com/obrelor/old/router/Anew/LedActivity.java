/*
 * Shows and toggles the router's LED switch. onCreate loads the status once, and the switch has no
 * listener until that load succeeds. Only then is the listener attached that sends each toggle as
 * an energy_led message. Save results are shown after a fixed two second delay. A failed save puts
 * the switch back to its previous position without sending another request.
 */
package com.obrelor.old.router.Anew;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.NewActivityLedBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomDialogPlus;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0700Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMEnergy;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class LedActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    private NewActivityLedBinding mBinding;
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding=NewActivityLedBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
        // The loading dialog opened here is closed in either callback of requestLedState.
        showLoadingDialog();
        requestLedState();
    }
    private void initView(){
        mBinding.header.btnBack.setOnClickListener(this);
        mBinding.header.tvSave.setVisibility(View.GONE);
        mBinding.header.headerTitle.setText(R.string.router_toolbox_led);
    }

    /**
     * 获取LED开关的状态:status
     * 0表示LED灯处于关闭转态
     * 1表示LED灯亮
     * */
    private void requestLedState(){
        mRequestService.getLedStatus(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoadingDialog();
                Protocal0700Parser parser=(Protocal0700Parser) result;
                // Detaching the listener first stops the setChecked below from being taken as a
                // user toggle, which would send a save request.
                mBinding.ledBtnSwitch.setOnCheckedChangeListener(null);
                // Status 1 checks the switch; 0 or any other value leaves it off.
                mBinding.ledBtnSwitch.setChecked(parser.status==1);
                mBinding.ledBtnSwitch.setVisibility(View.VISIBLE);
                mBinding.ledBtnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        showSaveDialog();
                        // Kept so the failure path can reattach this same listener after its
                        // silent revert.
                        final CompoundButton.OnCheckedChangeListener listener = this;
                        // The toggle's new state goes out as status 1 for on and 0 for off.
                        UcMEnergy.energy_led energy_led=UcMEnergy.energy_led.newBuilder()
                                .setStatus(isChecked?1:0)
                                .build();
                        mRequestService.setLedStatus(energy_led, new ICompletionListener() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                // The save dialog stays up for 2000 ms after the reply, which is
                                // delivered on the main thread. isFinishing skips the UI work if
                                // the screen is closing by then.
                                Observable.timer(2000, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe((l)->{
                                    if (isFinishing()) {
                                        return;
                                    }
                                    hideSaveDialog();
                                    CustomToast.ShowCustomToast(R.string.common_save_success);
                                });
                            }

                            @Override
                            public void onFailure(int retcode) {
                                Observable.timer(2000, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe((l)->{
                                    if (isFinishing()) {
                                        return;
                                    }
                                    hideSaveDialog();
                                    // The listener is removed around the revert so that restoring
                                    // !isChecked does not fire another save. The captured listener
                                    // is then put back for later toggles. Example: the user turns
                                    // the switch on, the save fails, the switch returns to off and
                                    // no second request is made.
                                    buttonView.setOnCheckedChangeListener(null);
                                    buttonView.setChecked(!isChecked);
                                    buttonView.setOnCheckedChangeListener(listener);
                                    // The other-login dialog appears only for codes 4 or 18 that
                                    // handleRespCode did not handle; the failed toast is shown in
                                    // every case.
                                    if (!ErrorHandle.handleRespCode(LedActivity.this, retcode)
                                            && (retcode == 4||retcode == 18)) {
                                        CustomDialogPlus.showOtherLoginDialog(mContext);
                                    }
                                    CustomToast.ShowCustomToast(R.string.common_save_failed);
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(int retcode) {
                hideLoadingDialog();
                // The switch is shown even after a failed load, but with no listener attached, so
                // toggling it sends nothing.
                mBinding.ledBtnSwitch.setVisibility(View.VISIBLE);
                if (!ErrorHandle.handleRespCode(LedActivity.this, retcode)
                        && (retcode == 4||retcode == 18)) {
                    CustomDialogPlus.showOtherLoginDialog(mContext);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the header back button registers this listener, so every click means going back.
        onBackPressed();
    }
}
