package com.obrelor.old.router.Anew.EasyMesh.BlackList;

import android.os.Bundle;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityTitledBinding;

/**
 * The black list (settings row, when the router has no white list). A screen of the larger program that the first commit only names: it shows its title and adds devices.
 */
public class BlackListActivity extends EasyMeshBaseActivity<BasePresenter> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmActivityTitledBinding binding = EmActivityTitledBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        binding.header.tvTitleName.setText(com.obrelor.router.network.R.string.em_setting_box_black);
        binding.header.tvBarMenu.setText(com.obrelor.router.network.R.string.common_add);
        binding.header.tvBarMenu.setOnClickListener(v -> startActivity(new android.content.Intent(this,
                com.obrelor.old.router.Anew.EasyMesh.BlackList.BlackAdd.BlackAddActivity.class)
                .putExtra("key_is_black_list", getIntent().getBooleanExtra("key_is_black_list", true))));
    }

    @Override
    protected void initPresenter() {
    }
}
