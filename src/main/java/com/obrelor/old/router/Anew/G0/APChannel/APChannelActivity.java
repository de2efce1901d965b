/*
 * Shows both radio bands' channels of one AP that the previous screen passed in, as two lines in
 * the shared single-value layout; nothing is read from the router.
 */
package com.obrelor.old.router.Anew.G0.APChannel;

import android.os.Bundle;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.G0ActivityApValueBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.protocal.localprotobuf.G0;

/**
 * One AP's channels (0 automatic), as the AP detail screen hands them over ("apInfo").
 */
public class APChannelActivity extends BaseActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G0ActivityApValueBinding binding = G0ActivityApValueBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The starting intent must carry a G0.AP_INFO under "apInfo"; the lines below read it
        // without a null check.
        G0.AP_INFO ap = (G0.AP_INFO) getIntent().getSerializableExtra("apInfo");
        binding.header.tvTitleName.setText(R.string.g0_ap_channel);
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        String auto = getString(R.string.em_wifi_advance_channel_auto);
        // A channel of 0 shows the auto label, and any other value goes through the channel format
        // string. For example, 2.4G at 0 and 5G at 36 give "2.4G: " plus the auto text, a newline,
        // then "5G: " plus the format filled with 36.
        binding.tvValue.setText("2.4G: " + (ap.getChannel2G() == 0 ? auto : String.format(getString(R.string.g0_userlist_channels), ap.getChannel2G()))
                + "\n5G: " + (ap.getChannel5G() == 0 ? auto : String.format(getString(R.string.g0_userlist_channels), ap.getChannel5G())));
    }

    /**
     * Nothing is created here because the screen only shows what the intent carried.
     */
    @Override
    protected void initPresenter() {
    }
}
