package com.obrelor.old.router.Anew.EasyMesh.Guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.Guide.internetsettings.GuideInternetSettingsActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityGuideTroubleBinding;
import com.obrelor.router.network.R;

/**
 * The guide's help when the internet link did not come up after saving (key_trouble_type: 0 no
 * cable, 2 the PPPoE account refused, 3 no answer from the ISP, else not connected). Trying again
 * opens the internet step anew with the extras it was handed.
 */
public class GuideTroubleActivity extends EasyMeshBaseActivity<BasePresenter> {
    private static final int[] TIPS = {R.string.internet_pppoe_fail_connect_tip, R.string.em_guide_not_connected_tip,
            R.string.internet_pppoe_fail_pwd_tip, R.string.internet_pppoe_fail_service_tip};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmActivityGuideTroubleBinding binding = EmActivityGuideTroubleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.tvTitleName.setText(R.string.em_setting_box_internet);
        binding.header.tvBarMenu.setVisibility(View.GONE);
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        int type = getIntent().getIntExtra("key_trouble_type", 1);
        binding.tvTroubleTip.setText(TIPS[type >= 0 && type < TIPS.length ? type : 1]);
        binding.btnRetry.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, GuideInternetSettingsActivity.class);
            intent.putExtras(getIntent());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected void initPresenter() {
    }
}
