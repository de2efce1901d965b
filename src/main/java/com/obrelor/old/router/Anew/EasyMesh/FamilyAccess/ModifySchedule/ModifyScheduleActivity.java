package com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.ModifySchedule;

import android.os.Bundle;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityTitledBinding;

/**
 * Adding or changing one time rule of a family (its schedules' rows). A screen of the larger program that the first commit only names: it shows its title.
 */
public class ModifyScheduleActivity extends EasyMeshBaseActivity<BasePresenter> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmActivityTitledBinding binding = EmActivityTitledBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        binding.header.tvBarMenu.setVisibility(android.view.View.GONE);
        binding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_family_time_title);
    }

    @Override
    protected void initPresenter() {
    }
}
