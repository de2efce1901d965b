/*
 * Fills a read-only details page from the hostInfo handed in. The name, MAC and IP come straight
 * from the host, and the access type is looked up in a table by its code. The online flag becomes
 * one of two strings, and the up and down rates are formatted into one string.
 */
package com.obrelor.old.router.Anew.Mesh.MSOneDeviceInfo;

import android.os.Bundle;

import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.MsActivityEquipmentDetailsBinding;
import com.obrelor.old.router.util.NewUtils;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Onhosts;

/**
 * One host's details, as its page hands it over (hostInfo): name, MAC, IP, access (the codes as the
 * host's page reads them: 0 wired, 1 2.4 GHz, 2 5 GHz, 3 and 4 guest), online state and rates.
 */
public class EquipmentDetailsActivity extends BaseActivity<BasePresenter> {
    /**
     * Indexed by the host's access code, so codes 3 and 4 both read as guest access.
     */
    private static final int[] ACCESS = {R.string.mesh_access_wired, R.string.one_dev_info_access_24g,
            R.string.one_dev_info_access_5g, R.string.mesh_dev_info_title_guest_access, R.string.mesh_dev_info_title_guest_access};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsActivityEquipmentDetailsBinding binding = MsActivityEquipmentDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        binding.header.tvBarMenu.setVisibility(android.view.View.GONE);
        binding.header.tvTitleName.setText(R.string.mesh_one_dev_detail);
        Onhosts.hostInfo host = (Onhosts.hostInfo) getIntent().getSerializableExtra("hostInfo");
        binding.tvName.setText(host.getName());
        binding.tvMac.setText(host.getEthaddr());
        binding.tvIp.setText(host.getIpaddr());
        // A code outside 0 to 4 leaves the access field as the layout sets it; code 2, for
        // example, shows the 5 GHz string.
        if (host.getAccess() >= 0 && host.getAccess() < ACCESS.length) binding.tvAccess.setText(ACCESS[host.getAccess()]);
        binding.tvOnline.setText(host.getOnline() ? R.string.home_page_device_status_online : R.string.common_offline);
        // Upload first, then download, each passed through formatSpeedKB_To_KB.
        binding.tvRate.setText(getString(R.string.em_device_info_speed, NewUtils.formatSpeedKB_To_KB(host.getUprate()), NewUtils.formatSpeedKB_To_KB(host.getDownrate())));
    }

    @Override
    protected void initPresenter() {
    }
}
