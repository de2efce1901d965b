/*
 * Shows the 4G router's mobile internet menu with two rows: the SIM PIN row opens SimPinActivity
 * and the LTE band row opens BandListActivity. It loads nothing itself, hides the header's Save
 * and uses no presenter.
 */
package com.obrelor.old.router.Anew.MobileInternet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.SimPin.SimPinActivity;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.ActivityMobileInternetBinding;

/**
 * The mobile internet settings of a 4G router, opened from its SIM row: the SIM card's PIN and
 * the LTE bands.
 */
public class MobileInternetActivity extends BaseActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMobileInternetBinding binding = ActivityMobileInternetBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.headerTitle.setText(R.string.old_mobile_internet_title);
        // Save is GONE because this menu has no fields of its own to save.
        binding.header.tvSave.setVisibility(View.GONE);
        binding.header.btnBack.setOnClickListener(v -> onBackPressed());
        binding.layoutSimPin.setOnClickListener(v -> startActivity(new Intent(this, SimPinActivity.class)));
        // Each row starts its screen with a plain intent that carries no extras.
        binding.layoutLteBand.setOnClickListener(v -> startActivity(new Intent(this, BandListActivity.class)));
    }

    @Override
    protected void initPresenter() {
    }
}
