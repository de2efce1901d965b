/*
 * Shows the router's SIM card status and lets the user turn PIN lock on or off, enter a PIN, or
 * unlock the card with a PUK and a new PIN. onResume asks the presenter for the status, and
 * getSimPinSuccess stores the status and attempt count in cardStatus and attempts; refresh then
 * shows or hides views for that status. The lock switch and clickSave both branch on cardStatus:
 * clickSave checks the typed codes and builds one proto_set_sim_pin request. setSimPinResp
 * compares the status the device returns with the cardStatus from before the request, then
 * finishes, restarts the screen, or shows the attempts left.
 */
package com.obrelor.old.router.Anew.SimPin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.databinding.ActivitySimPinBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMSystem;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

public class SimPinActivity extends BaseActivity<SimPinPresenter> implements SimPinContract.IView, CompoundButton.OnCheckedChangeListener {

    /**
     * Status codes compared directly with getSimSta() values, and also used as indexes into
     * cardStatusList, so each value needs a matching entry in the sim_card_status array.
     */
    public static final int Ready = 0;
    public static final int NoSim = 1;
    public static final int Blocked = 2;
    public static final int PinRequired = 3;
    public static final int PukRequired = 4;
    public static final int PinUnlocked = 5;
    /**
     * Last status reported by a fetch, or NoSim after a failed fetch; it is 0 (Ready) until the
     * first reply arrives, and it drives the switch handler, clickSave, setSimPinResp and refresh.
     */
    private int cardStatus;
    /**
     * Remaining tries from the last fetch or set reply, shown through the attempts-left format
     * string.
     */
    private int attempts;
    private String[] cardStatusList;
    private ActivitySimPinBinding mBinding;
    /**
     * Caps each code field at 8 characters, so the "> 8" length checks in clickSave can only fail
     * if the filter is removed.
     */
    private InputFilter[] lengthFilter = new InputFilter[]{new InputFilter.LengthFilter(8)};
    public static final String KEY_FROM_MAIN = "KEY_FROM_MAIN";
    /**
     * Holds the KEY_FROM_MAIN extra; false when the intent does not carry it.
     */
    private boolean formMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivitySimPinBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    private void initView() {
        mBinding.header.tvSave.setVisibility(View.VISIBLE);
        mBinding.header.headerTitle.setText(R.string.sim_pin_title);
        mBinding.header.btnBack.setOnClickListener((v) -> {
            // Hides the soft keyboard before leaving so it does not stay open over the previous
            // screen.
            Utils.hideSofe((Activity) mContext);
            onBackPressed();
        });
        mBinding.header.tvSave.setOnClickListener(this::clickSave);
        mBinding.btnSimCardRefresh.setOnClickListener(this::clickRefresh);
        mBinding.pinLockSwitch.setOnCheckedChangeListener(this);
        mBinding.etCardCode.setFilters(lengthFilter);
        mBinding.etNewPin.setFilters(lengthFilter);
        mBinding.etConfirmPin.setFilters(lengthFilter);
        // Status labels, indexed by cardStatus in refresh.
        cardStatusList = mContext.getResources().getStringArray(com.obrelor.old.router.R.array.sim_card_status);
        formMain = getIntent().getBooleanExtra(KEY_FROM_MAIN, false);
    }

    /**
     * Shows the code input only when the switch asks to change the current lock state: in Ready,
     * switching on shows it (a PIN is needed to lock); in PinUnlocked, switching off shows it (a
     * PIN is needed to unlock). Other statuses keep the layout refresh set. setChecked calls in
     * refresh also reach this method when they change the switch.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isFinishing()) {
            switch (cardStatus) {
                case Ready:
                    mBinding.simCardInputCodeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    break;
                case PinUnlocked:
                    mBinding.simCardInputCodeLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    break;
                default:
                    break;
            }
            // The attempts-left text always matches the input layout's visibility.
            mBinding.tvSimCardAttemptsLeft.setVisibility(mBinding.simCardInputCodeLayout.getVisibility());
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new SimPinPresenter(this);
    }

    /**
     * Re-reads the status every time the screen returns to the foreground; the loading dialog is
     * hidden by getSimPinSuccess or getSimPinError.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog();
        presenter.getSimPin(0);
    }

    /**
     * Checks the inputs that belong to the current cardStatus and builds one request. The op value
     * depends on the case: Ready with the switch on sends op 1; PinRequired sends op 2 with the
     * switch on and op 0 with it off; PukRequired sends op 3; PinUnlocked with the switch off
     * sends op 0. Each failed check shows a toast, focuses the field with the keyboard and returns
     * without sending.
     */
    private void clickSave(View v) {
        UcMSystem.proto_set_sim_pin params = null;//设置参数
        switch (cardStatus) {
            case Ready: {
                // Switch still off in Ready means nothing changes, so Save does nothing.
                if (!mBinding.pinLockSwitch.isChecked()) {
                    return;
                }
                //获取SIM PIN码
                String SIMCardCode = mBinding.etCardCode.getText().toString();
                if (TextUtils.isEmpty(SIMCardCode)) {
                    CustomToast.ShowCustomToast(R.string.sim_card_input_blank_tip);
                    Utils.showSoftInput(mBinding.etCardCode);
                    return;
                }
                // A PIN must be 4 to 8 characters: "123" is rejected, "1234" and "12345678" pass.
                if (SIMCardCode.length() > 8 || SIMCardCode.length() < 4) {
                    CustomToast.ShowCustomToast(R.string.sim_card_input_pin_length_tip);
                    Utils.showSoftInput(mBinding.etCardCode);
                    return;
                }
                params = UcMSystem.proto_set_sim_pin.newBuilder()
                        .setOp(1)
                        .setPin(SIMCardCode)
                        .build();
            }
            break;
            case PinRequired:{
                //获取SIM PIN码
                String SIMCardCode = mBinding.etCardCode.getText().toString();
                if (TextUtils.isEmpty(SIMCardCode)) {
                    CustomToast.ShowCustomToast(R.string.sim_card_input_blank_tip);
                    Utils.showSoftInput(mBinding.etCardCode);
                    return;
                }
                if (SIMCardCode.length() > 8 || SIMCardCode.length() < 4) {
                    CustomToast.ShowCustomToast(R.string.sim_card_input_pin_length_tip);
                    Utils.showSoftInput(mBinding.etCardCode);
                    return;
                }
                params = UcMSystem.proto_set_sim_pin.newBuilder()
                        .setOp(mBinding.pinLockSwitch.isChecked()?2:0)
                        .setPin(SIMCardCode)
                        .build();
            }
            break;
            case PukRequired:{
                //获取SIM PUK码
                String SIMCardCode = mBinding.etCardCode.getText().toString();
                if (TextUtils.isEmpty(SIMCardCode)) {
                    CustomToast.ShowCustomToast(R.string.sim_card_input_blank_tip);
                    Utils.showSoftInput(mBinding.etCardCode);
                    return;
                }
                // A PUK must be exactly 8 characters, so "1234567" is rejected.
                if (SIMCardCode.length() != 8) {
                    CustomToast.ShowCustomToast(R.string.sim_card_input_puk_length_tip);
                    Utils.showSoftInput(mBinding.etCardCode);
                    return;
                }
                //新PIN码
                String newPIN = mBinding.etNewPin.getText().toString();
                if (TextUtils.isEmpty(newPIN)) {
                    CustomToast.ShowCustomToast(R.string.sim_card_input_blank_tip);
                    Utils.showSoftInput(mBinding.etNewPin);
                    return;
                }
                if (newPIN.length() > 8 || newPIN.length() < 4) {
                    CustomToast.ShowCustomToast(R.string.sim_card_input_pin_length_tip);
                    Utils.showSoftInput(mBinding.etNewPin);
                    return;
                }

                //确认新PIN码
                String confirmPIN = mBinding.etConfirmPin.getText().toString();
                // newPIN is already non-empty here, so an empty confirmation also fails this
                // equality check.
                if (!newPIN.equals(confirmPIN)) {
                    CustomToast.ShowCustomToast(R.string.sim_card_input_pin_confirm_tip);
                    Utils.showSoftInput(mBinding.etConfirmPin);
                    return;
                }
                // The new PIN goes in the pin field and the typed code goes in the puk field.
                params = UcMSystem.proto_set_sim_pin.newBuilder()
                        .setOp(3)
                        .setPin(newPIN)
                        .setPuk(SIMCardCode)
                        .build();
            }
            break;
            case PinUnlocked:{
                // Switch still on means the lock stays, so Save does nothing.
                if (mBinding.pinLockSwitch.isChecked()) {
                    return;
                }
                //获取SIM PIN码
                String SIMCardCode = mBinding.etCardCode.getText().toString();
                if (TextUtils.isEmpty(SIMCardCode)) {
                    CustomToast.ShowCustomToast(R.string.sim_card_input_blank_tip);
                    Utils.showSoftInput(mBinding.etCardCode);
                    return;
                }
                if (SIMCardCode.length() > 8 || SIMCardCode.length() < 4) {
                    CustomToast.ShowCustomToast(R.string.sim_card_input_pin_length_tip);
                    Utils.showSoftInput(mBinding.etCardCode);
                    return;
                }
                params = UcMSystem.proto_set_sim_pin.newBuilder()
                        .setOp(0)
                        .setPin(SIMCardCode)
                        .build();
            }
            break;
            // Save is hidden for these statuses by refresh.
            case Blocked://不可直接操作SIM卡
            case NoSim://不可直接操作SIM卡
            default:
                break;
        }
        // The save dialog stays up until setSimPinResp or setSimPinError hides it.
        Utils.hideSofe(this);
        showSaveDialog();
        presenter.setSimPin(params);
    }

    private void clickRefresh(View v) {
        LogUtil.d(TAG, "重新获取SIM卡信息");
        showLoadingDialog();
        presenter.getSimPin(0);
    }

    /**
     * Handles the fetch reply, including the one the presenter sends automatically after each set
     * request.
     */
    @Override
    public void getSimPinSuccess(UcMSystem.proto_sim_err_num respData) {
        if (!isFinishing()) {
            hideLoadingDialog();
            // Clears the typed code only when the status changes, so a refresh with the same
            // status keeps what the user entered.
            if (cardStatus != respData.getSimSta()) {
                mBinding.etCardCode.setText("");
            }
            cardStatus = respData.getSimSta();
            attempts = respData.getErrNum();
            refresh();
        }
    }

    @Override
    public void getSimPinError(int errorCode) {
        if (!isFinishing()) {
            hideLoadingDialog();
            // checkOtherLogin reports whether it already handled the code; only unhandled errors
            // fall through to the toast here.
            boolean handled = ErrorHandle.checkOtherLogin(SimPinActivity.this, errorCode);
            if (!handled) {
                CustomToast.ShowCustomToast(R.string.error_get_data_failed_tip);
                // On failure the screen falls back to NoSim, so refresh shows only the refresh
                // button and hides Save.
                cardStatus = NoSim;
                refresh();
            }
        }
    }

    /**
     * cardStatus still holds the status from before the request, because the presenter delivers
     * this reply before it fetches the status again. Each case compares the old status with the
     * new one. "Restart" below means this screen launches a new copy of itself and finishes, and
     * the new copy fetches the status in onResume.
     */
    @Override
    public void setSimPinResp(UcMSystem.proto_resp_set_sim_pin respData) {
        if (!isFinishing()) {
            hideSaveDialog();
            LogUtil.d(TAG, "set sim pin resp:" + respData);
            LogUtil.d(TAG, "cardStatus:" + cardStatus);
            LogUtil.d(TAG, "sta:" + respData.getSimSta());
            int status = respData.getSimSta();
            switch (cardStatus) {
                case Ready: {
                    int pinNum = respData.getPinNum();
                    // From Ready, PinUnlocked means the lock was turned on and the screen closes;
                    // staying Ready means the PIN was rejected and pinNum tries remain; any other
                    // status restarts the screen.
                    if (status == PinUnlocked) {//锁定PIN成功
                        finish();
                    } else if (status != Ready) {
                        LogUtil.d(TAG, "次数用完或其他状况");
                        startActivity(new Intent(mContext, SimPinActivity.class));
                        finish();
                    } else {
                        CustomToast.ShowCustomToast(R.string.sim_card_pin_validate_error);
                        mBinding.tvSimCardAttemptsLeft.setText(getString(R.string.sim_card_attempts_left_format, pinNum));
                        attempts = pinNum;
                    }
                }
                break;
                case PinRequired://PIN码
                case PinUnlocked: {//PIN解锁
                    int pinNum = respData.getPinNum();//表示还有几次机会，如果用完了，则卡已被锁
                    // A reply of PinRequired, or PinUnlocked again when starting from PinUnlocked,
                    // means the PIN was rejected. Example: from PinRequired, a wrong PIN returns
                    // PinRequired with pinNum 2, and the text shows 2 attempts. Ready, or
                    // PinUnlocked from PinRequired, means success and closes the screen. Any other
                    // status restarts it.
                    if (status == PinRequired || (cardStatus == PinUnlocked && status == PinUnlocked)) {
                        CustomToast.ShowCustomToast(R.string.sim_card_pin_validate_error);
                        mBinding.tvSimCardAttemptsLeft.setText(getString(R.string.sim_card_attempts_left_format, pinNum));
                        attempts = pinNum;
                    } else if (status == Ready || status == PinUnlocked) {//输入PIN成功
                        finish();
                    } else {
                        LogUtil.d(TAG, "次数用完或其他状况");
                        startActivity(new Intent(mContext, SimPinActivity.class));
                        finish();
                    }
                }
                break;
                case PukRequired: {//PUK码
                    int pukNum = respData.getPukNum();
                    // Still PukRequired means the PUK was rejected; any other status restarts the
                    // screen. attempts takes pukNum in both branches.
                    if (status == PukRequired) {
                        CustomToast.ShowCustomToast(R.string.sim_card_puk_validate_error);
                        mBinding.tvSimCardAttemptsLeft.setText(getString(R.string.sim_card_attempts_left_format, pukNum));
                    } else {
                        LogUtil.d(TAG, "次数用完或其他状况");
                        startActivity(new Intent(mContext, SimPinActivity.class));
                        finish();
                    }
                    attempts = pukNum;
                }
                break;
                case NoSim://无SIM卡，不可操作
                case Blocked://不可操作
                default:
                    break;
            }
        }
    }

    @Override
    public void setSimPinError(int errorCode) {
        if (!isFinishing()) {
            hideSaveDialog();
            if (!ErrorHandle.checkOtherLogin(this, errorCode)) {
                CustomToast.ShowCustomToast(R.string.common_save_failed);
            }
        }
    }

    @Override
    public void ErrorHandle(int errorCode) {

    }

    @Override
    public void toNextActivity(Class clazz) {

    }

    @Override
    public void setPresenter(SimPinContract.IPresenter presenter) {

    }


    /**
     * Writes the status label and attempts text, then makes the status layout and Save visible as
     * defaults that the cases below may hide. In Ready, PinRequired and PinUnlocked the switch is
     * set to match the lock state, which can run onCheckedChanged with the new cardStatus.
     */
    private void refresh() {
        LogUtil.d(TAG, "refresh status:" + cardStatus);
        mBinding.tvSimCardStatus.setText(cardStatusList[cardStatus]);
        mBinding.tvSimCardAttemptsLeft.setText(getString(R.string.sim_card_attempts_left_format, attempts));
        //默认显示SIM卡状态布局和保存按钮
        mBinding.simCardStatusUnblockedLayout.setVisibility(View.VISIBLE);
        mBinding.header.tvSave.setVisibility(View.VISIBLE);
        //根据不同的SIM卡状态显示或隐藏不同的UI
        switch (cardStatus) {
            case NoSim://无SIM卡，不可操作
                mBinding.simCardStatusUnblockedLayout.setVisibility(View.GONE);
                mBinding.pinLockSwitch.setVisibility(View.GONE);
                mBinding.tvSimCardStatusBlockedTip.setVisibility(View.GONE);
                mBinding.simCardInputCodeLayout.setVisibility(View.GONE);
                mBinding.tvSimCardAttemptsLeft.setVisibility(View.GONE);
                mBinding.cardPukStatusLayout.setVisibility(View.GONE);
                mBinding.btnSimCardRefresh.setVisibility(View.VISIBLE);
                // With no SIM there is nothing to save; only the refresh button is left to fetch
                // the status again.
                mBinding.header.tvSave.setVisibility(View.GONE);
                break;
            case Ready:
                mBinding.pinLockSwitch.setVisibility(View.VISIBLE);
                mBinding.pinLockSwitch.setChecked(false);
                mBinding.tvSimCardStatusBlockedTip.setVisibility(View.GONE);
                mBinding.simCardInputCodeLayout.setVisibility(View.GONE);
                mBinding.tvSimCardAttemptsLeft.setVisibility(View.GONE);
                mBinding.cardPukStatusLayout.setVisibility(View.GONE);
                mBinding.btnSimCardRefresh.setVisibility(View.GONE);
                break;
            case Blocked://不可操作
                mBinding.simCardStatusUnblockedLayout.setVisibility(View.GONE);
                mBinding.pinLockSwitch.setVisibility(View.GONE);
                mBinding.tvSimCardStatusBlockedTip.setVisibility(View.VISIBLE);
                mBinding.simPinLockSwitchLayout.setVisibility(View.GONE);
                mBinding.simCardInputCodeLayout.setVisibility(View.GONE);
                mBinding.tvSimCardAttemptsLeft.setVisibility(View.GONE);
                mBinding.cardPukStatusLayout.setVisibility(View.GONE);
                mBinding.btnSimCardRefresh.setVisibility(View.GONE);
                mBinding.header.tvSave.setVisibility(View.GONE);
                break;
            case PinRequired://PIN码
                mBinding.pinLockSwitch.setVisibility(View.VISIBLE);
                mBinding.tvSimCardStatusBlockedTip.setVisibility(View.GONE);
                mBinding.pinLockSwitch.setChecked(true);
                mBinding.simCardInputCodeLayout.setVisibility(View.VISIBLE);
                mBinding.tvSimCardAttemptsLeft.setVisibility(View.VISIBLE);
                mBinding.cardPukStatusLayout.setVisibility(View.GONE);
                mBinding.btnSimCardRefresh.setVisibility(View.GONE);
                break;
            case PukRequired://PUK码
                mBinding.pinLockSwitch.setVisibility(View.GONE);
                mBinding.tvSimCardStatusBlockedTip.setVisibility(View.GONE);
                mBinding.simCardInputCodeLayout.setVisibility(View.VISIBLE);
                mBinding.simPinLockSwitchLayout.setVisibility(View.GONE);
                // In this status the shared code field takes the PUK, so both its title and its
                // hint are switched.
                mBinding.tvSimCardStatusTitle.setText(R.string.puk_code_title);
                mBinding.tvSimCardAttemptsLeft.setVisibility(View.VISIBLE);
                mBinding.cardPukStatusLayout.setVisibility(View.VISIBLE);
                mBinding.btnSimCardRefresh.setVisibility(View.GONE);
                mBinding.tvSimCardAttemptsLeft.setText(getString(R.string.sim_card_attempts_left_format, attempts));
                mBinding.etCardCode.setHint1(getResources().getString(R.string.sim_puk_pin_hint));
                break;
            case PinUnlocked:
                mBinding.pinLockSwitch.setVisibility(View.VISIBLE);
                mBinding.pinLockSwitch.setChecked(true);
                mBinding.tvSimCardStatusBlockedTip.setVisibility(View.GONE);
                mBinding.simCardInputCodeLayout.setVisibility(View.GONE);
                mBinding.tvSimCardAttemptsLeft.setVisibility(View.GONE);
                mBinding.cardPukStatusLayout.setVisibility(View.GONE);
                mBinding.btnSimCardRefresh.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
