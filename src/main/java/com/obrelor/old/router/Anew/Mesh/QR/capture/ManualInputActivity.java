package com.obrelor.old.router.Anew.Mesh.QR.capture;

import android.os.Bundle;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityTitledBinding;

/**
 * Typing a new node's serial number instead of scanning it (opened with "type" 2 from the add
 * result). A placeholder of a screen of the larger program: it shows its title.
 */
public class ManualInputActivity extends BaseActivity<BasePresenter> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmActivityTitledBinding binding = EmActivityTitledBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        binding.header.tvBarMenu.setVisibility(android.view.View.GONE);
        binding.header.tvTitleName.setText(com.obrelor.router.network.R.string.add_node_input_title);
    }

    @Override
    protected void initPresenter() {
    }
}
