/*
 * Shows and toggles the router's family groups. onCreate fetches the family config once, keeping
 * its time group in mTimes and its groups in mRules, which feed the upper list. Tapping a group
 * filters mTimes down to the rules that group references and shows them in the lower list.
 * Toggling block sends that group along with the whole time group, and mRules is updated only when
 * the router accepts it.
 */
package com.obrelor.old.router.Anew.Mesh.FamilyAccess.FamilyControl;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obrelor.old.router.Anew.Mesh.Adapter.FamilyAccessAdapter;
import com.obrelor.old.router.Anew.Mesh.Adapter.ScheduleAdapter;
import com.obrelor.old.router.Anew.Mesh.MeshUtils.PopUtil;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivityFamilyAccessBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2700Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;

import java.util.ArrayList;
import java.util.List;

/**
 * Parental control (settings row): the router's family groups, each blocked from or allowed the
 * internet with its icon (saved with the time rules, 0x2701); a group tapped shows its time rules.
 */
public class FamilyAccessActivity extends BaseActivity<BasePresenter> {
    /**
     * Shared with the family adapter, which is handed this list again after each change.
     */
    private final List<Family.familyRule> mRules = new ArrayList<>();
    /**
     * Null until the config arrives; rows exist only after that, so row taps never see it null.
     */
    private Family.TimeGroup mTimes;
    private FamilyAccessAdapter mFamilyAdapter;
    private ScheduleAdapter mScheduleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsActivityFamilyAccessBinding binding = MsActivityFamilyAccessBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        binding.header.tvBarMenu.setVisibility(View.GONE);
        binding.header.tvTitleName.setText(R.string.em_setting_box_family);
        mFamilyAdapter = new FamilyAccessAdapter(this, mRules);
        mFamilyAdapter.setRecyclerItemClick((v, position) -> showTimeRules(mRules.get(position)));
        mFamilyAdapter.setClickListener(this::setBlock);
        binding.rvFamily.setLayoutManager(new LinearLayoutManager(this));
        binding.rvFamily.setAdapter(mFamilyAdapter);
        mScheduleAdapter = new ScheduleAdapter(new ArrayList<>(), this);
        // no screen opens a single time rule
        mScheduleAdapter.setItemClickListener((v, pos) -> {
        });
        binding.rvTimeRule.setLayoutManager(new LinearLayoutManager(this));
        binding.rvTimeRule.setAdapter(mScheduleAdapter);
        mRequestService.em_GetFamilyCfg(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Family.FamilyCfg cfg = ((Protocal2700Parser) result).getFamilyCfg();
                mTimes = cfg.getTimeGroup();
                // Filled once; a failed fetch leaves both lists empty.
                mRules.addAll(cfg.getFamilyRuleList());
                mFamilyAdapter.upData(mRules);
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    private void showTimeRules(Family.familyRule rule) {
        List<Family.TimeRule> rules = new ArrayList<>();
        for (Family.TimeRule time : mTimes.getTmRuleList()) {
            // Keeps the router's order of time rules; a group that references no ids shows an
            // empty list.
            if (rule.getRefTmIdList().contains(time.getId())) rules.add(time);
        }
        mScheduleAdapter.upData(rules);
    }

    private void setBlock(boolean block, int position) {
        // A rebuilt copy; the stored group is replaced only after the save succeeds, so a refused
        // save leaves mRules as it was.
        Family.familyRule rule = mRules.get(position).toBuilder().setBlock(block).build();
        PopUtil.showSavePop(mContext, R.string.common_saving);
        // Sends the time group as fetched in onCreate, not a fresh read.
        mRequestService.em_SetTimeGroup(rule, mTimes, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                PopUtil.hideSavePop(true, R.string.common_save_successfully);
                mRules.set(position, rule);
                mFamilyAdapter.upData(mRules);
            }

            @Override
            public void onFailure(int errorCode) {
                PopUtil.hideSavePop(false, R.string.common_save_failed);
            }
        });
    }

    @Override
    protected void initPresenter() {
    }
}
