package com.obrelor.old.router.Anew.Mesh.DeviceRemarks;

import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivityRemarksBinding;

/**
 * One host's remark (handed "Remarks", the name shown, and "Mac"). A screen of the larger program
 * that the first commit only names: it shows the remark it was handed.
 */
public class RemarksActivity extends BaseActivity<BasePresenter> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsActivityRemarksBinding binding = MsActivityRemarksBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.btnBack.setOnClickListener(v -> onBackPressed());
        binding.header.tvSave.setVisibility(View.GONE);
        binding.header.headerTitle.setText(com.obrelor.router.network.R.string.mesh_one_dev_remark);
        binding.tvRemarkName.setText(getIntent().getStringExtra("Remarks"));
    }

    @Override
    protected void initPresenter() {
    }
}
