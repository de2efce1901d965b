package com.obrelor.old.router.Anew.EasyMesh.DeviceInfo;

import android.os.Bundle;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityTitledBinding;

/**
 * A connected device's family (its details' family row). A screen of the larger program that the first commit only names: it shows its title.
 */
public class SelectFamilyActivity extends EasyMeshBaseActivity<BasePresenter> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmActivityTitledBinding binding = EmActivityTitledBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        binding.header.tvBarMenu.setVisibility(android.view.View.GONE);
        binding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_device_info_family);
    }

    @Override
    protected void initPresenter() {
    }
}
