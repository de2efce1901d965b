/*
 * Lets the user turn the device LED on or off and turn on a timed-off range, and opens the
 * time-range screen. Each time the screen resumes it shows a loading dialog and asks the presenter
 * for the current settings. getLedSuccess copies the reply into ledInfo and into the two status
 * fields before it sets the switches, so the switch listeners see no change and send nothing. A
 * user toggle updates ledInfo, shows a saving pop, starts a 3-second check and sends the whole
 * ledInfo through presenter.setLed. setLedSuccess tells that check about the reply through
 * isSaveSuccess.
 */
package com.obrelor.old.router.Anew.EasyMesh.Led;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.databinding.EmActivityLedBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomDialogPlus;
import com.obrelor.router.network.net.ErrorHandle;

public class LEDActivity extends EasyMeshBaseActivity<LEDPresenter> implements LEDContract.IView {
    private EmActivityLedBinding mBinding;

    private LEDContract.Led  ledInfo;

    /**
     * Last applied switch states; the listeners save only when the new checked state differs from
     * these.
     */
    private boolean mLedStatus;
    private boolean mCloseStatus;
    /**
     * Set by setLedSuccess and read, then reset to false, by the delayed check scheduled with each
     * save.
     */
    private boolean isSaveSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityLedBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        presenter = new LEDPresenter(this);
        // Defaults used until the first reply arrives: both switches off and both times 0, so the
        // settings screen opened early starts at midnight.
        ledInfo = new LEDContract.Led();
        ledInfo.ledSwitch = false;
        ledInfo.closeSwitch = false;
        ledInfo.startTime = 0;
        ledInfo.endTime = 0;
        initView();
    }

    private void initView() {
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvTitleName.setText(R.string.em_setting_box_led);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);

        // The close rows stay hidden until refreshLayout shows them from the loaded state.
        mBinding.closeLayoutLine.setVisibility(View.GONE);
        mBinding.closeLayout.setVisibility(View.GONE);
        mBinding.closeSettingLayout.setVisibility(View.GONE);

        mBinding.closeSettingLayout.setOnClickListener(this::clickSetting);

        mBinding.ledSwitch.setOnCheckedChangeListener(this::ledChecked);
        mBinding.closeSwitch.setOnCheckedChangeListener(this::closeChecked);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so times saved in TimingCloseActivity show up when the user
        // comes back.
        showLoadingDialog();
        presenter.getLed();
    }

    @Override
    protected void initPresenter() {
        presenter = new LEDPresenter(this);
    }




    private void clickSetting(View view) {
        Intent intent = new Intent(mContext,TimingCloseActivity.class);
        // TimingCloseActivity reads this back with getSerializableExtra, so the settings screen
        // works on its own copy of ledInfo.
        intent.putExtra(TimingCloseActivity.KEY_TIME_SETTING,ledInfo);
        startActivity(intent);
    }

    private void ledChecked(CompoundButton button, boolean isChecked) {
        if(mLedStatus  != isChecked){
            mLedStatus = isChecked;
            ledInfo.ledSwitch = isChecked;
            PopUtils.showSavePop(mContext,R.string.em_pop_saving);
            // show failure if no success reply arrives within 3 seconds
            EMUtils.saveDelay(3000,()->{
                if(!isSaveSuccess){
                    PopUtils.changeFailurePop( R.string.common_save_failed);
                }
                // Resetting here means the next save starts from false, even if this one
                // succeeded.
                isSaveSuccess = false;
            });
            // Sends the whole ledInfo, so the close switch and both times are sent again
            // unchanged.
            presenter.setLed(ledInfo);
            // The layout follows the new switch state at once, before the device replies.
            refreshLayout();
        }

    }
    private void closeChecked(CompoundButton button, boolean isChecked) {
        if(mCloseStatus  != isChecked){
            mCloseStatus = isChecked;
            ledInfo.closeSwitch = isChecked;
            PopUtils.showSavePop(mContext,R.string.em_pop_saving);
            // show failure if no success reply arrives within 3 seconds
            EMUtils.saveDelay(3000,()->{
                if(!isSaveSuccess){
                    PopUtils.changeFailurePop( R.string.common_save_failed);
                }
                isSaveSuccess = false;
            });
            presenter.setLed(ledInfo);
            refreshLayout();
        }

    }

    private void refreshLayout() {
        // The close rows show only while the LED is on; the time-setting row follows the close
        // switch by itself.
        mBinding.closeLayoutLine.setVisibility(mLedStatus?View.VISIBLE : View.GONE);
        mBinding.closeLayout.setVisibility(mLedStatus?View.VISIBLE : View.GONE);

        mBinding.closeSettingLayout.setVisibility(mCloseStatus ? View.VISIBLE : View.GONE);
        mBinding.tvCloseTime.setText(convertTime(ledInfo.startTime,ledInfo.endTime));
    }


    @Override
    public void getLedSuccess(LEDContract.Led led) {
        // A reply can arrive after the activity has started finishing; the views are then left
        // alone.
        if(isFinishing()){
            return;
        }
        hideLoadingDialog();
        ledInfo = led;

        // These are set before setChecked so the listeners find no change and do not send the
        // loaded values back.
        mLedStatus = led.ledSwitch;
        mCloseStatus = led.closeSwitch;

        mBinding.ledSwitch.setChecked(ledInfo.ledSwitch);
        mBinding.closeSwitch.setChecked(ledInfo.closeSwitch);

        refreshLayout();
    }

    @Override
    public void getLedError(int code) {
        if(isFinishing()){
            return;
        }
        hideLoadingDialog();
        // If handleRespCode returns false, codes 4 and 18 open the other-login dialog. If it
        // returns true, the LED is treated as off and the close rows are hidden.
        if(!ErrorHandle.handleRespCode(this, code)) {
            if(code == 4 || code == 18) {
                CustomDialogPlus.showOtherLoginDialog(mContext);
            }
        }else{
            mLedStatus = false;
            refreshLayout();
        }
    }

    @Override
    public void setLedSuccess() {
        if(isFinishing()){
            return;
        }
        isSaveSuccess = true;
        PopUtils.hideSavePop(true, R.string.em_pop_save_success);
    }

    @Override
    public void setLedError(int code) {
        if(isFinishing()){
            return;
        }
        isSaveSuccess = false;
        if(!ErrorHandle.handleRespCode(this, code)) {
            if(code == 4 || code == 18) {
                CustomDialogPlus.showOtherLoginDialog(mContext);
            }
        }else{
            PopUtils.changeFailurePop( R.string.common_save_failed);
        }
    }

    @Override
    public void toNextActivity(Class cls) {

    }

    @Override
    public void setPresenter(LEDContract.IPresenter presenter) {

    }

    @Override
    public void ErrorHandle(int errorCode) {

    }

    /**
     * Times are minutes since midnight. A negative start or end gives "00:00-00:00"; otherwise
     * each value goes through EMUtils.convert24Hour and the two are joined with a dash.
     */
    private String convertTime(int startTime, int endTime) {
        if(startTime < 0 ||  endTime < 0){
            return "00:00-00:00";
        }
        return EMUtils.convert24Hour(startTime) + "-" + EMUtils.convert24Hour(endTime);
    }


}
