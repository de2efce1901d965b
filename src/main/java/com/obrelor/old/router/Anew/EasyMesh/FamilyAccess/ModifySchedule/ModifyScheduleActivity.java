/*
 * Takes the family's time group and rule from the intent, then either builds a new enabled time
 * rule or edits the one passed in. The two labels hold the start and end as text. select points
 * the hour and minute pickers at one label, and picker changes write back into it. On save, the
 * labels and seven day boxes become the rule, which is placed in the time group by id and
 * referenced from the family rule. Both go to the presenter's setTimeGroup, whose callbacks close
 * the screen or show the failure.
 */
package com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.ModifySchedule;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.Schedules.SchedulesContract;
import com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.Schedules.SchedulesPresenter;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.databinding.EmActivityModifyScheduleBinding;
import com.obrelor.old.router.view.numberpicker.NumberPicker;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;

/**
 * Adds a time rule to a family or changes one (its schedules' rows): its start and end, edited with
 * one hour/minute picker pair as the LEDs' timed close is, and its days; saved with the family's
 * rule (which then refers to it) and all time rules, a new rule at the index of its id, the next
 * one.
 */
public class ModifyScheduleActivity extends EasyMeshBaseActivity<SchedulesPresenter> implements SchedulesContract.IView {
    /**
     * Day labels from Sunday on. Their order fixes which '#'-separated flag each box reads and
     * writes.
     */
    private static final int[] DAYS = {R.string.add_schdule_su, R.string.add_schdule_m, R.string.add_schdule_tu,
            R.string.add_schdule_w, R.string.add_schdule_th, R.string.add_schdule_f, R.string.add_schdule_sa};
    private EmActivityModifyScheduleBinding mBinding;
    private final CheckBox[] days = new CheckBox[7];
    private Family.TimeGroup timeGroup;
    private Family.familyRule familyRule;
    private Family.TimeRule timeRule;
    /** Whether the pickers edit the end (else the start), drawn bold. */
    private boolean editEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityModifyScheduleBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        timeGroup = (Family.TimeGroup) getIntent().getSerializableExtra("familyTimeGroup");
        familyRule = (Family.familyRule) getIntent().getSerializableExtra("familyRule");
        // A missing isAddTimeRule counts as adding. A new rule's id is the current rule count:
        // with rules 0 to 2 present it gets 3.
        timeRule = getIntent().getBooleanExtra("isAddTimeRule", true)
                ? Family.TimeRule.newBuilder().setId(timeGroup.getTmRuleCount()).setEnable(true).build()
                : (Family.TimeRule) getIntent().getSerializableExtra("familyTimeRule");
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvTitleName.setText(R.string.em_family_time_title);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        setUpPicker(mBinding.pickerHour, 24);
        setUpPicker(mBinding.pickerMinute, 60);
        // The labels must be set before select(false) below, which reads the start label back to
        // position the pickers.
        mBinding.tvStartTime.setText(EMUtils.convert24Hour(timeRule.getBeginInMin()));
        mBinding.tvEndTime.setText(EMUtils.convert24Hour(timeRule.getEndInMin()));
        mBinding.tvStartTime.setOnClickListener(v -> select(false));
        mBinding.tvEndTime.setOnClickListener(v -> select(true));
        select(false);
        // "" is every day
        String[] week = timeRule.getWeek().split("#");
        for (int i = 0; i < days.length; i++) {
            days[i] = new CheckBox(mContext);
            days[i].setText(DAYS[i]);
            // Flag i is day i from Sunday, so '0#1#1#1#1#1#0' ticks Monday to Friday. A shorter
            // string leaves the missing days unticked.
            days[i].setChecked(timeRule.getWeek().isEmpty() || week.length > i && week[i].equals("1"));
            mBinding.weekLayout.addView(days[i]);
        }
        mBinding.btnSave.setOnClickListener(this::clickSave);
    }

    private void setUpPicker(NumberPicker picker, int count) {
        picker.setMinValue(0);
        // Values run from 0 to count-1: hours 0 to 23, minutes 0 to 59.
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(EMUtils.getDisplayValues(count));
        // Blocking descendant focus keeps the picker's text from being edited by keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Both pickers are read on any change, so turning either one rewrites the whole time: hour
        // 7 and minute 30 give 450 minutes.
        picker.setOnValueChangedListener((NumberPicker p, int oldVal, int newVal) -> (editEnd ? mBinding.tvEndTime : mBinding.tvStartTime)
                .setText(EMUtils.convert24Hour(mBinding.pickerHour.getValue() * 60 + mBinding.pickerMinute.getValue())));
    }

    /** The pickers edit the end or the start, from the time it shows. */
    private void select(boolean end) {
        editEnd = end;
        // Reading the label back lets the pickers resume from the last edit: 450 minutes sets hour
        // 7 and minute 30.
        int minutes = EMUtils.convertMinute((end ? mBinding.tvEndTime : mBinding.tvStartTime).getText().toString());
        mBinding.pickerHour.setValue(minutes / 60);
        mBinding.pickerMinute.setValue(minutes % 60);
        mBinding.tvStartTime.setTypeface(Typeface.defaultFromStyle(end ? Typeface.NORMAL : Typeface.BOLD));
        mBinding.tvEndTime.setTypeface(Typeface.defaultFromStyle(end ? Typeface.BOLD : Typeface.NORMAL));
    }

    private void clickSave(View view) {
        StringBuilder week = new StringBuilder();
        for (CheckBox day : days) {
            // A '#' goes before each flag but the first, always giving seven flags, so an
            // every-day rule is saved as '1#1#1#1#1#1#1', not as empty.
            week.append(week.length() == 0 ? "" : "#").append(day.isChecked() ? 1 : 0);
        }
        Family.TimeRule rule = timeRule.toBuilder()
                .setBeginInMin(EMUtils.convertMinute(mBinding.tvStartTime.getText().toString()))
                .setEndInMin(EMUtils.convertMinute(mBinding.tvEndTime.getText().toString()))
                .setWeek(week.toString()).build();
        Family.TimeGroup.Builder group = timeGroup.toBuilder();
        // The id doubles as the rule's index. An id below the count replaces that slot; a new one
        // is appended at the end.
        if (rule.getId() < group.getTmRuleCount()) {
            group.setTmRule(rule.getId(), rule);
        } else {
            group.addTmRule(rule);
        }
        Family.familyRule.Builder family = familyRule.toBuilder();
        // The family refers to each time rule id once, so editing an existing rule adds no
        // duplicate.
        if (!family.getRefTmIdList().contains(rule.getId())) {
            family.addRefTmId(rule.getId());
        }
        PopUtils.showSavePop(mContext, R.string.em_pop_saving);
        presenter.setTimeGroup(family.build(), group.build());
    }

    @Override
    protected void initPresenter() {
        // This screen uses the presenter only for saving.
        presenter = new SchedulesPresenter(this, "");
    }

    @Override
    public void setTimeGroupSuccess() {
        if (isFinishing()) return;
        PopUtils.hideSavePop(true, R.string.em_pop_save_success);
        EMUtils.saveDelay(this::finish);
    }

    @Override
    public void setFailed(int errorCode) {
        if (isFinishing()) return;
        PopUtils.changeFailurePop(R.string.common_save_failed);
    }

    /**
     * The read callbacks stay empty because this screen gets its data from the intent.
     */
    @Override
    public void getFamilyRuleSuccess(Family.familyRule rule, Family.TimeGroup group, Family.familyGroup familyGroups, Family.UserGroup userGroups) {
    }

    @Override
    public void getFailed(int errorCode) {
    }

    @Override
    public void setPresenter(SchedulesContract.IPresenter presenter) {
    }

    @Override
    public void toNextActivity(Class cls) {
    }

    @Override
    public void ErrorHandle(int errorCode) {
    }
}
