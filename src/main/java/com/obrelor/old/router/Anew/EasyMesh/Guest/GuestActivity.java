/*
 * Shows a bare titled screen for the guest row, with the standard header: the back arrow, a hidden
 * menu label and the guest title.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guest;

import android.os.Bundle;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityTitledBinding;

/**
 * The guest network (settings row). A placeholder of a screen of the larger program: it shows its title.
 */
public class GuestActivity extends EasyMeshBaseActivity<BasePresenter> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same titled layout as the other placeholder rows, so only the header is set.
        EmActivityTitledBinding binding = EmActivityTitledBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        // The menu label is removed because the screen offers no action for it.
        binding.header.tvBarMenu.setVisibility(android.view.View.GONE);
        binding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_setting_box_guest);
    }

    /**
     * No presenter is created, since nothing here talks to the router.
     */
    @Override
    protected void initPresenter() {
    }
}
