/*
 * Reads the family and user groups and the device from the intent, then lists one row per family
 * with a tick on the device's current one. A tap rebuilds the user group with the device moved
 * into the tapped family and sends it to the router. The saving popup reports the result, and the
 * screen closes shortly after success.
 */
package com.obrelor.old.router.Anew.EasyMesh.DeviceInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityRuleListBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.OlHostDev;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;

/**
 * A connected device's family (its details' family row): the router's families, the device's one
 * checked; the one tapped is saved as the device's in the router's user group.
 */
public class SelectFamilyActivity extends EasyMeshBaseActivity<BasePresenter> {
    /**
     * Kept from the intent so save can rebuild it; never null once onCreate has run past the
     * default below.
     */
    private Family.UserGroup userGroup;
    private OlHostDev hostDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmActivityRuleListBinding binding = EmActivityRuleListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        binding.header.tvBarMenu.setVisibility(View.GONE);
        binding.header.tvTitleName.setText(R.string.em_device_info_family);
        binding.btnAdd.setVisibility(View.GONE);
        Family.familyGroup familyGroup = (Family.familyGroup) getIntent().getSerializableExtra("key_family_group");
        userGroup = (Family.UserGroup) getIntent().getSerializableExtra("key_user_group");
        // A missing user group is treated as empty, so no family starts ticked.
        if (userGroup == null) {
            userGroup = Family.UserGroup.getDefaultInstance();
        }
        hostDev = (OlHostDev) getIntent().getSerializableExtra("key_host_dev");
        // Without families or the device there is nothing to list, and the screen shows only its
        // header.
        if (familyGroup == null || hostDev == null) {
            return;
        }
        // Stays -1 when the device has no entry. With several entries, the last one's family is
        // ticked.
        int current = -1;
        for (Family.userInfo user : userGroup.getUserList()) {
            if (user.getMac().equalsIgnoreCase(hostDev.getMac())) {
                current = user.getFamilyId();
            }
        }
        for (Family.familyInfo family : familyGroup.getFamilyList()) {
            TextView row = new TextView(mContext);
            // setPadding takes raw pixels, so these values do not scale with screen density.
            row.setPadding(48, 32, 48, 32);
            row.setText(family.getName());
            row.setCompoundDrawablesWithIntrinsicBounds(0, 0, family.getId() == current ? android.R.drawable.checkbox_on_background : 0, 0);
            // A tap saves at once; the add button is hidden and no other save control exists.
            row.setOnClickListener(v -> save(family.getId()));
            binding.listLayout.addView(row);
        }
    }

    /** The user group with the device in family familyId (its other entry dropped). */
    private void save(int familyId) {
        Family.UserGroup.Builder group = Family.UserGroup.newBuilder();
        for (Family.userInfo user : userGroup.getUserList()) {
            // Every entry for the device is dropped, matched without case, and one fresh entry is
            // appended, so the device ends in exactly one family. Users A in 1 and B in 2, with B
            // tapping family 3, give A in 1 then B in 3.
            if (!user.getMac().equalsIgnoreCase(hostDev.getMac())) {
                group.addUser(user);
            }
        }
        group.addUser(Family.userInfo.newBuilder().setMac(hostDev.getMac()).setFamilyId(familyId));
        PopUtils.showSavePop(mContext, R.string.em_pop_saving);
        mRequestService.em_SetUserGroup(group.build(), new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // Callbacks that arrive after the screen began finishing touch no popup.
                if (isFinishing()) return;
                PopUtils.hideSavePop(true, R.string.em_pop_save_success);
                EMUtils.saveDelay(SelectFamilyActivity.this::finish);
            }

            @Override
            public void onFailure(int errorCode) {
                if (isFinishing()) return;
                PopUtils.changeFailurePop(R.string.common_save_failed);
            }
        });
    }

    @Override
    protected void initPresenter() {
    }
}
