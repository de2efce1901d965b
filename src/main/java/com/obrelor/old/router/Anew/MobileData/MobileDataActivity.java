package com.obrelor.old.router.Anew.MobileData;

import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.ActivityMobileDataBinding;

/**
 * The mobile data of a 4G router, opened from the data ring of its SIM row. The first commit holds
 * nothing of it beyond its name: a screen of the larger program.
 */
public class MobileDataActivity extends BaseActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMobileDataBinding binding = ActivityMobileDataBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.headerTitle.setText(com.obrelor.router.network.R.string.main_menu_set_mobile_data_label);
        binding.header.tvSave.setVisibility(View.GONE);
        binding.header.btnBack.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void initPresenter() {
    }
}
