/*
 * Edits when a parental control rule allows internet. Four number pickers hold the start and end
 * hour and a five-minute step for each, and a list dialog picks weekdays. The presenter fills the
 * screen through showDays and showNumberPickerTimes on each resume. Save hands the presenter a
 * days string such as "1#3#5" and a time string such as "18:30-20:00". Day state lives in the days
 * string until the dialog adapter exists; from then on the adapter's checked array is used
 * instead.
 */
package com.obrelor.old.router.Anew.ParentControlTimeLimit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnClickListener;
import com.obrelor.old.router.Anew.base.BaseFragment;
import com.obrelor.old.router.databinding.FragmentTimeLimitBinding;
import com.obrelor.old.router.view.dialog.DialogPlusAdapter.DialogAdapter;
import com.obrelor.old.router.view.numberpicker.NumberPicker;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomDialogPlus;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.ErrorHandle;

import java.text.DecimalFormat;
import java.util.Arrays;

public class ParentControlTimeLimitFragment extends BaseFragment<FragmentTimeLimitBinding> implements ParentControlTimeLimitConstract.ParentControlTimeLimitView, View.OnClickListener {



    /**
     * Set by the presenter's constructor through setPresenter; onResume skips start while this is
     * null.
     */
    ParentControlTimeLimitConstract.ParentControlTimeLimitPresente mPresente;
    DialogPlus chooseDayDialog ;
    DialogAdapter mDialogAdapter;
    /**
     * Holds days as 1-based numbers joined by '#', e.g. "1#7" for the first and seventh entries of
     * the week arrays.
     */
    String days="";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets a default span of 18:00 to 20:00. The minute pickers hold indices 0 to 11, shown as
        // 00 to 55, and onResume may replace all four values with the rule's.
        initPickerView(mBinding.idTimeLimitStartHour,0,23,18);
        initPickerView(mBinding.idTimeLimitStartMinute,0,11,0);
        initPickerView(mBinding.idTimeLimitEndHour,0,23,20);
        initPickerView(mBinding.idTimeLimitEndMinute,0,11,0);
        mBinding.idTimeLimitItem.setOnClickListener(this);
        mBinding.header.tvSave.setOnClickListener(this);
        mBinding.header.headerTitle.setText(R.string.router_devlist_family_allow_internet_time);
        mBinding.header.btnBack.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresente!=null){
            mPresente.start();
        }
    }

    @Override
    public void showDays(String days) {
        this.days=days;
        mBinding.idTimeLimitDaysText.setText(getDayDes(getCheckDays()));
    }

    @Override
    public void showNumberPickerTimes(int[] time) {
        // Expects four values in this order: start hour, start minute index, end hour, end minute
        // index, as built by the presenter's formateTimes.
        mBinding.idTimeLimitStartHour.setValue(time[0]);
        mBinding.idTimeLimitStartMinute.setValue(time[1]);
        mBinding.idTimeLimitEndHour.setValue(time[2]);
        mBinding.idTimeLimitEndMinute.setValue(time[3]);
    }

    @Override
    public void finish() {
        if(getActivity()!=null){
            getActivity().finish();
        }
    }

    /**
     * The displayed labels come from the range length, so a 0..11 picker gets five-minute labels
     * and a 0..23 picker gets plain hours.
     */
    private void initPickerView(NumberPicker pickerView, int minValue, int maxValue, int value) {
        pickerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        pickerView.setMinValue(minValue);
        pickerView.setMaxValue(maxValue);
        pickerView.setDisplayedValues(getDisplayValues(maxValue - minValue+1));
        pickerView.setValue(value);
    }

    // Twelve entries are shown as five-minute steps, other lengths as plain indices
    private String[] getDisplayValues(int length) {
        String[] values = new String[length];
        for (int i = 0; i < values.length; i++) {
            // For length 12, index 7 shows "35"; for length 24, index 7 shows "07".
            values[i] = new DecimalFormat("00").format(length==12?i*5:i);
        }
        return values;
    }

    @Override
    public void setPresenter(ParentControlTimeLimitConstract.ParentControlTimeLimitPresente presenter) {
        this.mPresente=presenter;
    }


    @Override
    public void ErrorHandle(int errorcode) {
        if (!ErrorHandle.handleRespCode(getActivity(), errorcode)) {
            // When handleRespCode returns false, codes 4 and 18 open the other-login dialog and
            // other codes show nothing here. The presenter shows its own save-failed toast.
            if (4 == errorcode||18 == errorcode) {
                CustomDialogPlus.showOtherLoginDialog(mContext);
            }
        }
    }

    @Override
    public void toNextActivity(Class nextClazz) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.obrelor.old.router.R.id.id_time_limit_item) {
            showChooseDayDialog();
        } else if (id == com.obrelor.old.router.R.id.tv_save) {
            //2.校验
            if (mBinding.idTimeLimitStartHour.getValue() == mBinding.idTimeLimitEndHour.getValue() &&
                    mBinding.idTimeLimitStartMinute.getValue() == mBinding.idTimeLimitEndMinute.getValue()) {
                // Equal start and end times are refused, compared by hour and minute index. A
                // start later than the end, such as 22:00 to 06:00, still passes.
                CustomToast.ShowCustomToast(R.string.error_time_same_start_end_tip_android);
                return;
            }
            //3.保存
            mPresente.saveParentRules(getDaysRuleDes(), getTimesRuleDes());
        } else if (id == com.obrelor.old.router.R.id.btn_back) {
            getActivity().onBackPressed();
        }
    }

    public void showChooseDayDialog() {
        // The dialog and its adapter are built once and kept until Cancel or a cancel event drops
        // them. Confirm only dismisses, so reopening shows the same adapter with its checks.
        if (chooseDayDialog==null){
            mDialogAdapter = new DialogAdapter(getResources().getStringArray(com.obrelor.old.router.R.array.week_everyday), getCheckDays(), getActivity());
            chooseDayDialog=DialogPlus.newDialog(mContext)
                    .setContentHolder(new ListHolder())
                    .setHeader(com.obrelor.old.router.R.layout.layout_headerview_chooseday)
                    .setFooter(com.obrelor.old.router.R.layout.layout_footerview_chooseday)
                    .setAdapter(mDialogAdapter)
                    .setCancelable(true)
                    .setOnCancelListener(dialogPlus -> {
                        chooseDayDialog=null;
                        mDialogAdapter=null;
                        // A fresh adapter is built at once from getCheckDays, which parses the
                        // days string because the adapter is now null. Later reads therefore see
                        // the last confirmed days, not the cancelled checks.
                        mDialogAdapter = new DialogAdapter(getResources().getStringArray(com.obrelor.old.router.R.array.week_everyday), getCheckDays(), getActivity());
                    })
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            // The no-day check runs before the clicked view is read, so while no
                            // day is checked even Cancel only shows the tip.
                            boolean isCheckEmpty = true;
                            int[] daysIndex = mDialogAdapter.getCheckDays();
                            for (int i = 0; i < 7; i++) {
                                if (daysIndex[i] == 1) {
                                    isCheckEmpty = false;
                                    break;
                                }
                            }
                            if (isCheckEmpty) {
                                CustomToast.ShowCustomToast(R.string.common_week_select_tip);
                                return;
                            }
                            int id = view.getId();
                            if (id == com.obrelor.old.router.R.id.choose_day_btn_cancel) {
                                dialog.dismiss();
                                chooseDayDialog=null;
                                mDialogAdapter=null;
                                // This is the same reset the cancel listener performs.
                                mDialogAdapter = new DialogAdapter(getResources().getStringArray(com.obrelor.old.router.R.array.week_everyday), getCheckDays(), getActivity());
                            } else if (id == com.obrelor.old.router.R.id.choose_day_btn_confirm) {
                                //校验一下
                                int[] daysRule = mDialogAdapter.getCheckDays();
                                int[] checkDays = new int[7];
                                if(Arrays.equals(daysRule,checkDays)){
                                    CustomToast.ShowCustomToast(R.string.common_week_select_tip);
                                    return;
                                }
                                mBinding.idTimeLimitDaysText.setText(getDayDes(mDialogAdapter.getCheckDays()));
                                // days is rebuilt from the adapter, so a later cancel restores
                                // these confirmed days.
                                days=getDaysRuleDes();
                                dialog.dismiss();
                            }
                        }
                    })
                    .create();
        }
        chooseDayDialog.show();
    }

    private int[] getCheckDays() {
        // For example, "2#4" sets items[1] and items[3]. Tokens that are not numbers, such as the
        // single empty token split from an empty string, are skipped.
        String[] des = days.split("#");
        int[] items = new int[7];
        for (String it : des) {
            try {
                int t = Integer.valueOf(it);
                items[t - 1] = 1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Once the adapter exists its checks replace the parsed ones, so the days string is the
        // source only before the first dialog or after a reset.
        if (mDialogAdapter!=null){
            items = mDialogAdapter.getCheckDays();
        }
        return items;
    }

    /**
     * Returns the everyday string when all seven days are checked; otherwise it builds the label
     * from the checked week_short entries, or returns an empty string when none is checked.
     */
    private String getDayDes(int[] items) {
        StringBuilder builder = new StringBuilder();
        String[] weekShort = mContext.getResources().getStringArray(com.obrelor.old.router.R.array.week_short);
        boolean isaAll=true;
        for (int i = 0; i < 7; i++) {
            if (items[i]==1){
                builder.append(weekShort[i]+" ");
            }else {
                isaAll=false;
            }
        }
        if (isaAll){
            return getString(R.string.common_everyday);
        }
        if (builder.toString().length() == 0) return "";
        return builder.toString().substring(0,builder.toString().length()-2);
    }

    private String getTimesRuleDes() {
        String startH = gettime(mBinding.idTimeLimitStartHour.getValue());
        // The minute pickers hold step indices, so their values are multiplied by 5. For example,
        // start 18 with index 6 and end 20 with index 0 give "18:30-20:00".
        String startM = gettime(mBinding.idTimeLimitStartMinute.getValue() * 5);
        String endH = gettime(mBinding.idTimeLimitEndHour.getValue());
        String endM = gettime(mBinding.idTimeLimitEndMinute.getValue() * 5);
        return startH + ":" + startM + "-" + endH + ":" + endM;
    }
    private String getDaysRuleDes() {
        // Building the adapter here from getCheckDays means the saved days are the loaded or last
        // confirmed ones, even if the dialog was never opened.
        if (mDialogAdapter==null)
        {
            mDialogAdapter = new DialogAdapter(getResources().getStringArray(com.obrelor.old.router.R.array.week_everyday), getCheckDays(), getActivity());
        }
        int[] daysRule = mDialogAdapter.getCheckDays();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < daysRule.length; i++) {
            if (daysRule[i] == 1) {
                // Checked positions are written 1-based, e.g. checks at indices 0 and 2 give
                // "1#3"; none checked gives an empty string.
                builder.append((i + 1) + "#");
            }
        }
        if (builder.length() == 0) return "";
        return builder.substring(0, builder.length() - 1).toString();
    }
    private String gettime(int time) {
        // Pads single digits, e.g. 5 gives "05".
        return time < 10 ? "0" + time : "" + time;
    }
}
