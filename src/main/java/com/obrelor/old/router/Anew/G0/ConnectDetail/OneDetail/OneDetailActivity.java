/*
 * Fills one WAN port's detail screen entirely from intent extras, with no router request. The
 * title comes from "wan", the link state from "status", and each address field from its own string
 * extra.
 */
package com.obrelor.old.router.Anew.G0.ConnectDetail.OneDetail;

import android.content.Intent;
import android.os.Bundle;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.G0ActivityOneDetailBinding;
import com.obrelor.router.network.R;

/**
 * One WAN port's details, as the connection details screen hands them over (wan, status, mode,
 * ip, mask, gate, dns1, dns2).
 */
public class OneDetailActivity extends BaseActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G0ActivityOneDetailBinding binding = G0ActivityOneDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Intent intent = getIntent();
        binding.header.tvTitleName.setText(intent.getStringExtra("wan"));
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        // If "status" is missing it defaults to false, which shows the disconnected text.
        binding.tvStatus.setText(intent.getBooleanExtra("status", false) ? R.string.mr_net_connected : R.string.mr_net_disconnected);
        binding.tvMode.setText(intent.getStringExtra("mode"));
        binding.tvIp.setText(intent.getStringExtra("ip"));
        binding.tvMask.setText(intent.getStringExtra("mask"));
        binding.tvGate.setText(intent.getStringExtra("gate"));
        binding.tvDns1.setText(intent.getStringExtra("dns1"));
        binding.tvDns2.setText(intent.getStringExtra("dns2"));
    }

    /**
     * Nothing is created here because every value arrives with the intent.
     */
    @Override
    protected void initPresenter() {
    }
}
