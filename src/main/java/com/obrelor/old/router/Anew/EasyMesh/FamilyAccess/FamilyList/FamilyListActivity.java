/*
 * Loads the family config once in onCreate and inflates one row per family into the layout. Each
 * row opens SchedulesActivity with the family's name as the familyGroupName extra. A failed read
 * leaves only the header.
 */
package com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.FamilyList;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.Schedules.SchedulesActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityFamilyListBinding;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal2700Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Family;

/**
 * Family access groups (settings row). A placeholder of a screen of the larger program: it shows its title
 * and the router's families, each opening its schedules.
 */
public class FamilyListActivity extends EasyMeshBaseActivity<BasePresenter> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmActivityFamilyListBinding binding = EmActivityFamilyListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        binding.header.tvBarMenu.setVisibility(android.view.View.GONE);
        binding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_setting_box_family);
        mRequestService.em_GetFamilyCfg(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // Rows follow the order of the reply's family group.
                for (Family.familyInfo family : ((Protocal2700Parser) result).getFamilyCfg().getFamilyGroup().getFamilyList()) {
                    // The item layout's root must be a TextView, as the cast requires. Inflating
                    // with attach false takes its layout params from familyLayout, while addView
                    // below does the attaching.
                    TextView row = (TextView) getLayoutInflater().inflate(com.obrelor.old.router.R.layout.em_item_family, binding.familyLayout, false);
                    row.setText(family.getName());
                    // Only the name is passed, not the family id.
                    row.setOnClickListener(v -> startActivity(new Intent(FamilyListActivity.this, SchedulesActivity.class)
                            .putExtra("familyGroupName", family.getName())));
                    binding.familyLayout.addView(row);
                }
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @Override
    protected void initPresenter() {
    }
}
