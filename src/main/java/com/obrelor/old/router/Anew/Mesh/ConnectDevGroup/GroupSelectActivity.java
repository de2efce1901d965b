/*
 * Moves one host into a single family group. onCreate finds the host's device id by matching its
 * MAC against the devices of the handed user group. It then marks each group that lists that id
 * and saves on every tap. save fetches the router's current family config only for its time group
 * and sends one request per group whose membership changes. The screen closes once every one of
 * those requests has succeeded.
 */
package com.obrelor.old.router.Anew.Mesh.ConnectDevGroup;

import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.Mesh.Adapter.GroupSelecteAdapter;
import com.obrelor.old.router.Anew.Mesh.MeshUtils.PopUtil;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivityGroupSelectBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2700Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing one host's family group (handed "hostInfo", the devices "familyUserGrouop" and the
 * groups "familyGroup"): the group picked gets the host's device id, the group it was in loses it,
 * each saved with the router's time rules (0x2701).
 */
public class GroupSelectActivity extends BaseActivity<BasePresenter> {
    /**
     * The groups as handed in; save computes its changes against this list, not against the
     * router's current groups.
     */
    private List<Family.familyRule> mRules;
    private GroupSelecteAdapter mAdapter;
    /**
     * -1 means the host's MAC matched no device in the user group; when several devices match, the
     * last one wins.
     */
    private int devId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsActivityGroupSelectBinding binding = MsActivityGroupSelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        binding.header.tvBarMenu.setVisibility(View.GONE);
        binding.header.tvTitleName.setText(R.string.mesh_one_dev_group);
        Onhosts.hostInfo host = (Onhosts.hostInfo) getIntent().getSerializableExtra("hostInfo");
        Family.UserGroup users = (Family.UserGroup) getIntent().getSerializableExtra("familyUserGrouop");
        Family.familyGroup groups = (Family.familyGroup) getIntent().getSerializableExtra("familyGroup");
        // A missing user group leaves devId at -1, which makes every save return at once.
        for (Family.DeviceInfo device : users == null ? new ArrayList<Family.DeviceInfo>() : users.getDevList()) {
            if (device.getEthaddr().equals(host.getEthaddr())) devId = device.getId();
        }
        mRules = groups == null ? new ArrayList<>() : groups.getFamilyRuleList();
        mAdapter = new GroupSelecteAdapter(mRules);
        binding.lvGroup.setAdapter(mAdapter);
        for (int i = 0; i < mRules.size(); i++) {
            // setSelected is called for every group that lists the id, not only the first.
            if (mRules.get(i).getRefUsrIdList().contains(devId)) mAdapter.setSelected(i);
        }
        binding.lvGroup.setOnItemClickListener((parent, view, position, id) -> {
            mAdapter.setSelected(position);
            save(position);
        });
    }

    private void save(int picked) {
        // Without a device id nothing can be added to a group, so nothing is sent, though the tap
        // has already moved the selection in the list.
        if (devId == -1) return;
        PopUtil.showSavePop(mContext, R.string.common_saving);
        mRequestService.em_GetFamilyCfg(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Family.TimeGroup times = ((Protocal2700Parser) result).getFamilyCfg().getTimeGroup();
                List<Family.familyRule> changed = new ArrayList<>();
                for (int i = 0; i < mRules.size(); i++) {
                    Family.familyRule rule = mRules.get(i);
                    // Only groups whose membership changes are sent. For example, with devId 3,
                    // group A [3], group B [5] and B picked, A is rewritten as [] and B as [5, 3],
                    // giving two requests.
                    if (i == picked && !rule.getRefUsrIdList().contains(devId)) {
                        changed.add(rule.toBuilder().addRefUsrId(devId).build());
                    } else if (i != picked && rule.getRefUsrIdList().contains(devId)) {
                        List<Integer> ids = new ArrayList<>(rule.getRefUsrIdList());
                        // Integer.valueOf makes this remove the id as a value; remove(int) would
                        // remove by position instead.
                        ids.remove(Integer.valueOf(devId));
                        changed.add(rule.toBuilder().clearRefUsrId().addAllRefUsrId(ids).build());
                    }
                }
                // An array cell lets the anonymous callbacks count down; the success that brings
                // it to zero hides the pop with success and finishes.
                int[] left = {changed.size()};
                for (Family.familyRule rule : changed) {
                    mRequestService.em_SetTimeGroup(rule, times, new ICompletionListener() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            if (--left[0] > 0) return;
                            PopUtil.hideSavePop(true, R.string.common_save_successfully);
                            finish();
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            PopUtil.hideSavePop(false, R.string.common_save_failed);
                        }
                    });
                }
                // When nothing changes (the picked group already holds the device and no other
                // does), the pop closes without a message and the screen stays.
                if (changed.isEmpty()) PopUtil.hideSavePop();
            }

            @Override
            public void onFailure(int errorCode) {
                // A failed config read sends no group at all.
                PopUtil.hideSavePop(false, R.string.common_save_failed);
            }
        });
    }

    @Override
    protected void initPresenter() {
    }
}
