/*
 * Shows the devices of the AP passed in as a single text, one device per line, under the users
 * title.
 */
package com.obrelor.old.router.Anew.G0.UserList;

import android.os.Bundle;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.G0ActivityApValueBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

/**
 * The devices connected to one AP, as the AP detail screen hands them over ("apInfo").
 */
public class UserListActivity extends BaseActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G0ActivityApValueBinding binding = G0ActivityApValueBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The extra must be present: reading its user list from null would throw.
        G0.AP_INFO ap = (G0.AP_INFO) getIntent().getSerializableExtra("apInfo");
        binding.header.tvTitleName.setText(R.string.g0_ap_users);
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        StringBuilder users = new StringBuilder();
        for (G0.USR_INFO user : ap.getUsrListList()) {
            users.append(users.length() == 0 ? "" : "\n").append(user.getDevName()).append("  ").append(user.getIp());
        }
        // An AP with no users shows empty text.
        binding.tvValue.setText(users);
    }

    @Override
    protected void initPresenter() {
    }
}
