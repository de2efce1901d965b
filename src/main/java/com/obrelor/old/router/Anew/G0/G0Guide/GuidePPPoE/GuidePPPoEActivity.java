/*
 * Shows a fixed guide page: the shared guide-step layout with the internet title and the PPPoE
 * text, the header's save action hidden, and back closing the screen. Nothing is read or sent.
 */
package com.obrelor.old.router.Anew.G0.G0Guide.GuidePPPoE;

import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.G0ActivityGuideStepBinding;
import com.obrelor.router.network.R;

/**
 * The guide's PPPoE step, as the checking and choosing screens open it.
 */
public class GuidePPPoEActivity extends BaseActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G0ActivityGuideStepBinding binding = G0ActivityGuideStepBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.headerTitle.setText(R.string.common_internet_title);
        // The page only explains, so there is nothing to save.
        binding.header.tvSave.setVisibility(View.GONE);
        binding.header.btnBack.setOnClickListener(v -> onBackPressed());
        // The text of this step is the only thing that differs from the other guide step pages.
        binding.tvContent.setText(R.string.internet_type_adsl);
    }

    @Override
    protected void initPresenter() {
    }
}
