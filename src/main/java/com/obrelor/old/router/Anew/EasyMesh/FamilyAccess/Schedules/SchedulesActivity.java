/*
 * Shows the time rules that a family group refers to and lets the user toggle them, open one for
 * editing or add a new one. Every fetch through the presenter ends in getFamilyRuleSuccess, which
 * caches the rule, time group, family group and user group. It then picks the legacy layout (one
 * master switch for the whole time group) or the per-rule layout (a switch on each row) from the
 * rule version, and rebuilds the list. A toggle rewrites the cached timeGroup or familyRule, shows
 * a saving popup and pushes both with setTimeGroup; setTimeGroupSuccess or setFailed then refetch,
 * roll back or leave. While the saving popup shows, back is ignored and onResume skips its
 * refetch.
 */
package com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.Schedules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.ModifySchedule.ModifyScheduleActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.ISendValidateListener;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.databinding.EmActivityFamilySchedulesBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;
import com.obrelor.router.network.net.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SchedulesActivity extends EasyMeshBaseActivity<SchedulesPresenter> implements SchedulesContract.IView {
    /**
     * Rules from timeGroup whose ids appear in the family rule's referenced id list, kept in
     * timeGroup order. Adapter positions index into this list, so it must be rebuilt whenever
     * timeGroup or timeRuleIds change.
     */
    List<Family.TimeRule> currentTimeRuleList = new ArrayList<>();
    private EmActivityFamilySchedulesBinding mBinding;
    private SchedulesAdapter mAdapter;
    private String familName;
    private Family.familyRule familyRule;
    private boolean isOpen;
    private List<Integer> timeRuleIds;
    private Family.TimeGroup timeGroup;
    private Family.familyGroup familyGroup;
    private Family.UserGroup userGroup;
    private int familyId = -1;
    /**
     * Holds the saving popup; onResume and onBackPressed treat it as busy while it is showing.
     */
    PopupWindow mPopupWindow;
    /**
     * Set from the fetched rule's version in getFamilyRuleSuccess: true gives per-row switches,
     * false the master switch.
     */
    private boolean isNewRuleVersion =  false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityFamilySchedulesBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    private void initView() {
        // toolbar
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvTitleName.setText(R.string.em_family_time_title);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        // On the call from onCreate the flag still has its initial false, so the legacy setup
        // runs; getFamilyRuleSuccess builds the per-rule setup once the version is known.
        if(isNewRuleVersion){
           mBinding.scheduleManageLayout.setVisibility(View.GONE);
           mBinding.scheduleLine.setVisibility(View.GONE);
            mAdapter = new SchedulesAdapter(new ArrayList<Family.TimeRule>(), mContext,isNewRuleVersion);
            mBinding.rvSchedule.setLayoutManager(new LinearLayoutManager(mContext));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext,com.obrelor.old.router.R.drawable.em_divider_line_1dp));
            mBinding.rvSchedule.addItemDecoration(dividerItemDecoration);
            mAdapter.setItemClickListener((view, position) -> toModifySchedule(false, position));
            mAdapter.setAddClickListener(position -> {
                // position is the current rule count reported by the add row, so once the count
                // reaches the maximum a toast is shown instead of opening the editor.
                if (position < EMUtils.MaxNumber.FAMILY_SCHEDULE_MAX) {
                    toModifySchedule(true, -1);
                } else {
                    CustomToast.ShowCustomToast(getString(R.string.em_family_time_rule_max_tips, EMUtils.MaxNumber.FAMILY_SCHEDULE_MAX));
                }
            });
            mAdapter.setItemCheckedListener((buttonView, isChecked, position) -> changeSwitch(buttonView, isChecked, position));
            mBinding.rvSchedule.setAdapter(mAdapter);
        }
        else{
            mBinding.scheduleSwitch.setOnCheckedChangeListener(this::changeTotalSwitch);
            mAdapter = new SchedulesAdapter(new ArrayList<Family.TimeRule>(), mContext,isNewRuleVersion);
            mBinding.rvSchedule.setLayoutManager(new LinearLayoutManager(mContext));
            mBinding.rvSchedule.setAdapter(mAdapter);
            mAdapter.setItemClickListener((view, position) -> toModifySchedule(false, position));
            mAdapter.setAddClickListener(position -> {
                if (position < EMUtils.MaxNumber.FAMILY_SCHEDULE_MAX) {
                    toModifySchedule(true, -1);
                } else {
                    CustomToast.ShowCustomToast(getString(R.string.em_family_time_rule_max_tips, EMUtils.MaxNumber.FAMILY_SCHEDULE_MAX));
                }
            });
        }
    }

    private void changeTotalSwitch(CompoundButton buttonView, boolean isChecked) {
        // setFailed and the fetch failure flip isOpen back and then call setChecked, which fires
        // this listener with a value equal to isOpen; this check keeps that from starting another
        // save.
        if (isOpen != isChecked) {  // Filter repeated judgments
            isOpen = isChecked;
            modifyFamilyRule();
            refreshLayout();
        }
    }

    private void changeSwitch(CompoundButton buttonView, boolean isChecked, int position) {
        // The adapter shares this same list object (see upData), so position maps straight onto
        // the rule shown in that row.
        Family.TimeRule timeRule = currentTimeRuleList.get(position);
        if (!timeRule.getEnable() && isChecked) {  // off to on
            timeRule = timeRule.toBuilder().setEnable(true).build();
        } else if (timeRule.getEnable() && !isChecked) {    // on to off
            timeRule = timeRule.toBuilder().setEnable(false).build();
        } else {
            LogUtil.d("changeSwitch--", "some error..");
        }
        // Protobuf messages are immutable, so the rebuilt rule is written back both into the list
        // and into the timeGroup map, keyed by its id.
        currentTimeRuleList.set(position, timeRule);
        // 设置Map
        timeGroup = timeGroup.toBuilder().setTmRule(timeRule.getId(), timeRule).build();
        refreshCurrentTimeRuleList();  // delete useless rule
        modifyFamilyRule();
        refreshLayout();
    }

    /**
     * Shows the saving popup, then fetches familyRule first when none is cached; sendModifyRule
     * runs either directly or from that fetch's success callback.
     */
    private void modifyFamilyRule() {
        LogUtil.d(TAG, "家庭组Id：%d", familyId);
        LogUtil.d(TAG, "时间组：%s", isOpen ? "开":"关");
        mPopupWindow = PopUtils.showSavePop(mContext, R.string.em_pop_saving);
        if (familyRule == null) {
            presenter.getAllRules(new ISendValidateListener<Family.familyRule>() {
                @Override
                public void onSuccess(Family.familyRule data) {
                    SchedulesActivity.this.familyRule = data;
                    sendModifyRule();
                }

                @Override
                public void onFailure(int errorCode) {
                    PopUtils.changeFailurePop(R.string.common_save_failed);
                    // Puts isOpen back to its pre-toggle value so the master switch matches what
                    // the device still holds.
                    isOpen = !isOpen;
                    refreshLayout();
                }
            });
        } else {
            sendModifyRule();
        }
    }

    private void sendModifyRule() {
        // The outcome arrives later through setTimeGroupSuccess or setFailed.
        familyRule = familyRule.toBuilder().setTmGrpEnable(isOpen).build();
        presenter.setTimeGroup(familyRule, timeGroup);
    }

    /**
     * 初始化presenter
     */
    @Override
    protected void initPresenter() {
        // The launching screen passes the group name under "familyGroupName"; the presenter is
        // scoped to that group.
        familName = getIntent().getStringExtra("familyGroupName");
        presenter = new SchedulesPresenter(this, familName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on each resume, including the return from ModifyScheduleActivity, so edits
        // made there appear. This is skipped while a save is still pending.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            showLoadingDialog();
            presenter.getAllRules(null);
        }
        refreshLayout();
    }

    @Override
    public void onBackPressed() {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            super.onBackPressed();
        }
    }

    @Override
    public void getFamilyRuleSuccess(Family.familyRule rule, Family.TimeGroup group, Family.familyGroup familyGroups, Family.UserGroup userGroups) {
        // Replaces every cached copy with the device's current data; later toggles and edits build
        // on these.
        familyRule = rule;
        timeGroup = group;
        familyGroup = familyGroups;
        userGroup = userGroups;
        hideLoadingDialog();
        timeRuleIds = rule.getRefTmIdList();
        isOpen = rule.getTmGrpEnable();

        //验证是原始粒度还是时间组算法
        if(rule != null){
            if(rule.hasRuleVersion()){
                if(rule.getRuleVersion() == 1){
                    isNewRuleVersion = true;
                }
                else{
                    isNewRuleVersion = false;
                }
            }
            else{
                isNewRuleVersion = false;
            }
        }
        else{
            isNewRuleVersion = false;
        }

        // The adapter is recreated because its row layout is fixed when it is constructed.
        if(isNewRuleVersion){
            mAdapter = new SchedulesAdapter(new ArrayList<Family.TimeRule>(), mContext,isNewRuleVersion);
            mBinding.rvSchedule.setLayoutManager(new LinearLayoutManager(mContext));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext,com.obrelor.old.router.R.drawable.em_divider_line_1dp));
            // This runs after every successful fetch, so the count check stops dividers from
            // stacking up.
            if (mBinding.rvSchedule.getItemDecorationCount() == 0) {
                mBinding.rvSchedule.addItemDecoration(dividerItemDecoration);
            }
            mAdapter.setItemClickListener((view, position) -> toModifySchedule(false, position));
            mAdapter.setAddClickListener(position -> {
                if (position < EMUtils.MaxNumber.FAMILY_SCHEDULE_MAX) {
                    toModifySchedule(true, -1);
                } else {
                    CustomToast.ShowCustomToast(getString(R.string.em_family_time_rule_max_tips, EMUtils.MaxNumber.FAMILY_SCHEDULE_MAX));
                }
            });
            mAdapter.setItemCheckedListener((buttonView, isChecked, position) -> changeSwitch(buttonView, isChecked, position));
            mBinding.rvSchedule.setAdapter(mAdapter);
        }

        refreshCurrentTimeRuleList();
        refreshLayout();
        // Hands over the list object itself, so the clear-and-refill in refreshCurrentTimeRuleList
        // changes the adapter's data directly.
        mAdapter.upData(currentTimeRuleList);
    }

    @Override
    public void getFailed(int errorCode) {
        // The callback can arrive after the activity has begun finishing; the UI is left alone
        // then.
        if (isFinishing()) {
            return;
        }
        hideLoadingDialog();
        CustomToast.ShowCustomToast(R.string.em_toast_get_failed);
    }

    private void refreshLayout() {
        if(isNewRuleVersion){
            mBinding.rvSchedule.setVisibility(View.VISIBLE);
            mBinding.scheduleManageLayout.setVisibility(View.GONE);
            mBinding.scheduleLine.setVisibility(View.GONE);
        }
        else {
            // Legacy mode: the list and its divider line are visible only while the master switch
            // is on.
            mBinding.scheduleSwitch.setChecked(isOpen);
            mBinding.rvSchedule.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            mBinding.scheduleLine.setVisibility(mBinding.rvSchedule.getVisibility());
        }
    }

    private void refreshCurrentTimeRuleList() {
        // Needs timeRuleIds set first. For example, group rules with ids 3, 5, 7 and referenced
        // ids [7, 3] give [3, 7].
        List<Family.TimeRule> timeRuleList = timeGroup.getTmRuleList();
        currentTimeRuleList.clear();
        for (Family.TimeRule tmpRule : timeRuleList) {
            if (timeRuleIds.contains(tmpRule.getId())) {
                currentTimeRuleList.add(tmpRule);
            }
        }
    }

    private void toModifySchedule(boolean isAdd, int position) {
        // The edit screen needs both cached objects, so a refetch starts instead and the user has
        // to tap again.
        if (timeGroup == null || familyRule == null) {
            showLoadingDialog();
            presenter.getAllRules(null);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, ModifyScheduleActivity.class);
        intent.putExtra("isAddTimeRule", isAdd);
        intent.putExtra("familyTimeGroup", timeGroup);
        intent.putExtra("familyGroup", familyGroup);
        intent.putExtra("familyUserGrouop", userGroup);
        // Stores isOpen as 1 or 0 in the cached rule before handing it to the edit screen.
        familyRule = familyRule.toBuilder().setEnable(isOpen ? 1 : 0).build();
        intent.putExtra("familyRule", familyRule);
        // -1 marks an add, which sends no existing rule.
        if (position != -1) {  // edit an existing rule
            intent.putExtra("familyTimeRule", currentTimeRuleList.get(position));
        }
        startActivity(intent);
    }

    @Override
    public void setTimeGroupSuccess() {
        PopUtils.hideSavePop(true, R.string.em_pop_save_success);
        // With the master switch off there is nothing left to list, so the screen closes after the
        // save delay; otherwise a refetch refreshes the rows.
        if (isOpen) {
            presenter.getAllRules(null);
        } else {
            EMUtils.saveDelay(this::finish);
        }
    }

    @Override
    public void setFailed(int errorCode) {
        PopUtils.changeFailurePop(R.string.common_save_failed);
        showLoadingDialog();
        // Only legacy mode has a master switch to roll back; per-row toggles are undone by the
        // refetch, which rebuilds the list from device data.
        if (!isNewRuleVersion) {
            isOpen = !isOpen;
            mBinding.scheduleSwitch.setChecked(isOpen);
        }
        refreshLayout();
        presenter.getAllRules(null);
    }

    @Override
    public void toNextActivity(Class cls) {

    }

    @Override
    public void ErrorHandle(int errorCode) {

    }

    @Override
    public void setPresenter(SchedulesContract.IPresenter presenter) {

    }
}
