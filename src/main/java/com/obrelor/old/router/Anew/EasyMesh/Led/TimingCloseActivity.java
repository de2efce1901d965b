/*
 * Edits the start and end of the LED off range with one hour picker and one minute picker. The LED
 * settings arrive as an intent extra, and the pickers start at the start time. type (1 for start,
 * 2 for end) picks which time label the pickers write into, and tapping a label selects it and
 * loads its time into the pickers. The labels hold the working times. Save rejects equal start and
 * end and sends a UcMEnergy.energy_led message straight through mRequestService, with no
 * presenter.
 */
package com.obrelor.old.router.Anew.EasyMesh.Led;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityTimingCloseBinding;
import com.obrelor.old.router.view.numberpicker.NumberPicker;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMEnergy;
import com.obrelor.router.network.net.util.LogUtil;

public class TimingCloseActivity extends EasyMeshBaseActivity<BasePresenter> {

    /**
     * Extra key that LEDActivity uses when it opens this screen.
     */
    public static final String KEY_TIME_SETTING = "key_time_setting";

    private EmActivityTimingCloseBinding mBinding;

    /**
     * Display strings that pickerValue indexes by picker value, so they hold 24 and 60 entries to
     * cover both picker ranges.
     */
    private String[] hourStr;
    private String[] minutesStr;

    private LEDContract.Led ledInfo;

    /**
     * 1 while the start label is being edited, 2 for the end label; it sets where pickerValue
     * writes and which label is bold.
     */
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityTimingCloseBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        hourStr = EMUtils.getDisplayValues(24);
        minutesStr = EMUtils.getDisplayValues(60);
        // Only the two switch flags from this object are read at save time; its times are used
        // only for the first display.
        ledInfo = (LEDContract.Led) getIntent().getSerializableExtra(KEY_TIME_SETTING);
        initView();
    }
    private void initView() {
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvTitleName.setText(R.string.em_led_time_close_range);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);

        mBinding.pickerHour.setMinValue(0);
        mBinding.pickerHour.setMaxValue(23);
        mBinding.pickerHour.setDisplayedValues(hourStr);
        // startTime is minutes since midnight: 90 gives hour 1 here and minute 30 below.
        mBinding.pickerHour.setValue(ledInfo.startTime / 60);
        // Stops the picker's child views from taking focus.
        mBinding.pickerHour.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Both pickers share one listener, which reads both values whichever picker changed.
        mBinding.pickerHour.setOnValueChangedListener(this::pickerValue);

        mBinding.pickerMinute.setMinValue(0);
        mBinding.pickerMinute.setMaxValue(59);
        mBinding.pickerMinute.setDisplayedValues(minutesStr);
        mBinding.pickerMinute.setValue(ledInfo.startTime % 60);
        mBinding.pickerMinute.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mBinding.pickerMinute.setOnValueChangedListener(this::pickerValue);

        mBinding.tvStartTime.setOnClickListener(this::clickStart);
        mBinding.tvEndTime.setOnClickListener(this::clickEnd);
        mBinding.btnSave.setOnClickListener(this::clickSave);

        // From here on the label texts, not ledInfo, hold the times that clickSave sends.
        mBinding.tvStartTime.setText(EMUtils.convert24Hour(ledInfo.startTime));
        mBinding.tvEndTime.setText(EMUtils.convert24Hour(ledInfo.endTime));

        // The start label is selected first, to match the pickers being seeded from startTime.
        type = 1;
        refreshLayout();
    }
    @Override
    protected void initPresenter() {

    }


    private void pickerValue(NumberPicker picker, int oldVal, int newVal) {
        // The label text is built from the display strings of both pickers' current values.
        String str = hourStr[mBinding.pickerHour.getValue()] + ":" + minutesStr[mBinding.pickerMinute.getValue()];
        if(type == 1){
            mBinding.tvStartTime.setText(str);
        }else if(type == 2){
            mBinding.tvEndTime.setText(str);
        }
    }


    private void clickStart(View view) {
        type = 1;
        // Parses the label back into minutes to move the pickers; for example, 90 minutes sets
        // hour 1 and minute 30.
        int startValue = EMUtils.convertMinute(mBinding.tvStartTime.getText().toString());
        mBinding.pickerHour.setValue(startValue / 60);
        mBinding.pickerMinute.setValue(startValue % 60);
        refreshLayout();
    }

    private void clickEnd(View view) {
        type = 2;
        int endValue = EMUtils.convertMinute(mBinding.tvEndTime.getText().toString());
        mBinding.pickerHour.setValue(endValue / 60);
        mBinding.pickerMinute.setValue(endValue % 60);
        refreshLayout();
    }

    private void clickSave(View view) {
        // Equal start and end times show a toast and send nothing.
        if(EMUtils.convert24HourToInt(mBinding.tvStartTime.getText().toString())
                == EMUtils.convert24HourToInt(mBinding.tvEndTime.getText().toString())){
            CustomToast.ShowCustomToast(R.string.error_time_same_start_end_tip_android);
            return;
        }
        PopUtils.showSavePop(mContext,R.string.em_pop_saving);

        // The switch flags become 1 or 0, and the start and end go out as minutes parsed from the
        // labels.
        UcMEnergy.energy_led led = UcMEnergy.energy_led.newBuilder()
                .setStatus(ledInfo.ledSwitch ? 1 : 0)
                .setTimeEnable(ledInfo.closeSwitch ? 1 : 0)
                .setStartInMin(EMUtils.convertMinute(mBinding.tvStartTime.getText().toString()))
                .setEndInMin(EMUtils.convertMinute(mBinding.tvEndTime.getText().toString()))
                .build();

        LogUtil.d(TAG,"led:"+led);
        // Neither reply updates ledInfo; LEDActivity fetches the settings again when it resumes.
        mRequestService.setLedStatus(led, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                if(isFinishing()){
                    return;
                }
                PopUtils.hideSavePop(true, R.string.em_pop_save_success);
            }
            @Override
            public void onFailure(int errorCode) {
                if(isFinishing()){
                    return;
                }
                PopUtils.changeFailurePop( R.string.common_save_failed);
            }
        });
    }

    private void refreshLayout(){
        // Only the selected label is bold, to show which time the pickers are changing.
        mBinding.tvStartTime.setTypeface(Typeface.defaultFromStyle(type == 1 ? Typeface.BOLD : Typeface.NORMAL));
        mBinding.tvEndTime.setTypeface(Typeface.defaultFromStyle(type == 2 ? Typeface.BOLD : Typeface.NORMAL));
    }
}
