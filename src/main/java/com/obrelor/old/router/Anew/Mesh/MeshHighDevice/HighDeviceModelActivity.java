/*
 * Shows only a titled header for high-density mode, using the shared titled layout, a back arrow
 * wired to onBackPressed and the matching title; it sends nothing to the router.
 */
package com.obrelor.old.router.Anew.Mesh.MeshHighDevice;

import android.os.Bundle;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityTitledBinding;

/**
 * High-density mode (settings row). A placeholder of a screen of the larger program: it shows its title.
 */
public class HighDeviceModelActivity extends BaseActivity<BasePresenter> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmActivityTitledBinding binding = EmActivityTitledBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        // The menu entry is hidden, leaving back as the header's only action.
        binding.header.tvBarMenu.setVisibility(android.view.View.GONE);
        binding.header.tvTitleName.setText(com.obrelor.router.network.R.string.mesh_setting_box_high_device);
    }

    /**
     * No presenter is needed, since nothing here is loaded or saved.
     */
    @Override
    protected void initPresenter() {
    }
}
