/*
 * Shows the name of one AP that the previous screen passed in, using the single-value layout
 * shared with the channel and power screens; nothing is read from the router.
 */
package com.obrelor.old.router.Anew.G0.APName;

import android.os.Bundle;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.G0ActivityApValueBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

/**
 * One AP's name, as the AP detail screen hands it over ("apInfo").
 */
public class APNameActivity extends BaseActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G0ActivityApValueBinding binding = G0ActivityApValueBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The starting intent must carry a G0.AP_INFO under "apInfo"; getDevName is called on it
        // without a null check.
        G0.AP_INFO ap = (G0.AP_INFO) getIntent().getSerializableExtra("apInfo");
        binding.header.tvTitleName.setText(R.string.g0_ap_name);
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        binding.tvValue.setText(ap.getDevName());
    }

    /**
     * Nothing is created here because the screen needs no requests.
     */
    @Override
    protected void initPresenter() {
    }
}
