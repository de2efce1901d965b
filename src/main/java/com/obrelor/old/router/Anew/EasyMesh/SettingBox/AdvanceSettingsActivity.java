/*
 * Builds the advanced-settings menu at runtime from two parallel arrays, one of title strings and
 * one of the screens they open. It adds a plain text row to the titled layout's root for each
 * pair. Each row starts its screen with no extras, and only when the base class's isClickFlag()
 * allows the click.
 */
package com.obrelor.old.router.Anew.EasyMesh.SettingBox;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obrelor.old.router.Anew.EasyMesh.IPv6.IPv6Activity;
import com.obrelor.old.router.Anew.EasyMesh.Iptv.IptvActivity;
import com.obrelor.old.router.Anew.EasyMesh.NetworkDetails.NetDetailsActivity;
import com.obrelor.old.router.Anew.EasyMesh.OperationMode.OperationModeActivity;
import com.obrelor.old.router.Anew.EasyMesh.Port.PortList.PortListActivity;
import com.obrelor.old.router.Anew.EasyMesh.StaticIP.IPList.StaticIPListActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.databinding.EmActivityTitledBinding;
import com.obrelor.router.network.R;

/**
 * Advanced settings (settings row): a row for each advanced screen, opening it.
 */
public class AdvanceSettingsActivity extends EasyMeshBaseActivity<BasePresenter> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmActivityTitledBinding binding = EmActivityTitledBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        binding.header.tvBarMenu.setVisibility(android.view.View.GONE);
        binding.header.tvTitleName.setText(R.string.em_setting_box_advance);
        // names and screens are paired by index, so a new entry must go into both arrays at the
        // same position. The loop runs over names.length, so a screen with no matching name never
        // gets a row. For example, index 4 pairs em_setting_box_port with PortListActivity.
        int[] names = {R.string.em_setting_box_net_details, R.string.em_setting_box_ipv6, R.string.em_setting_box_iptv,
                R.string.em_setting_box_operation_mode, R.string.em_setting_box_port, R.string.em_setting_box_static_ip};
        Class<?>[] screens = {NetDetailsActivity.class, IPv6Activity.class, IptvActivity.class, OperationModeActivity.class,
                PortListActivity.class, StaticIPListActivity.class};
        for (int i = 0; i < names.length; i++) {
            TextView row = new TextView(this);
            row.setPadding(48, 40, 48, 40);
            row.setText(names[i]);
            // A local copy, so each row's lambda keeps its own target class rather than reading
            // the array later.
            Class<?> screen = screens[i];
            row.setOnClickListener(v -> {
                if (isClickFlag()) startActivity(new Intent(this, screen));
            });
            ((android.view.ViewGroup) binding.getRoot()).addView(row);
        }
    }

    @Override
    protected void initPresenter() {
    }
}
