/*
 * Shows the shared guide-step layout with one of three internet-type texts, chosen by the TYPE
 * extra. The save action is hidden and back closes the screen.
 */
package com.obrelor.old.router.Anew.G0.G0Guide.GuideRussia;

import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.G0ActivityGuideStepBinding;
import com.obrelor.router.network.R;

/**
 * The guide's dual-access step (TYPE 3 PPPoE, 4 PPTP, 5 L2TP), as the type screen opens it.
 */
public class GuideRussiaInternetSettingActivity extends BaseActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G0ActivityGuideStepBinding binding = G0ActivityGuideStepBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.headerTitle.setText(R.string.common_internet_title);
        binding.header.tvSave.setVisibility(View.GONE);
        binding.header.btnBack.setOnClickListener(v -> onBackPressed());
        // When TYPE is missing, the default of 3 selects the PPPoE text.
        binding.tvContent.setText(type(getIntent().getIntExtra("TYPE", 3)));
    }

    /**
     * Maps the type to a text: 4 gives PPTP and 5 gives L2TP. Every other value, 3 included, falls
     * through to the PPPoE text, so an unknown type still shows a page.
     */
    private static int type(int type) {
        return type == 4 ? R.string.internet_net_type_pptp_russia
                : type == 5 ? R.string.internet_type_l2tp : R.string.internet_net_type_pppoe_russia;
    }

    @Override
    protected void initPresenter() {
    }
}
