/*
 * Shows the router's WAN status, its up and down rates and each WAN port's IPv6 details, which
 * NetDetailsPresenter reads after getAll and passes to the show methods. onDestroy calls
 * stopCheck, so the presenter's repeated reads end with the screen. Every IPv6 field becomes a
 * label and value row built in code.
 */
package com.obrelor.old.router.Anew.EasyMesh.NetworkDetails;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.databinding.EmActivityNetDetailsBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

import java.util.List;

/**
 * Network details (advanced settings row): the internet link's status, its rates and each WAN
 * port's IPv6 link (connection type, addresses, gateway, DNS), read again every 3 s while the
 * screen is open.
 */
public class NetDetailsActivity extends EasyMeshBaseActivity<NetDetailsPresenter> implements NetDetailsContract.IView {
    private EmActivityNetDetailsBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityNetDetailsBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.em_setting_box_net_details);
        presenter.getAll();
    }

    @Override
    protected void onDestroy() {
        presenter.stopCheck();
        super.onDestroy();
    }

    @Override
    protected void initPresenter() {
        presenter = new NetDetailsPresenter(this);
    }

    @Override
    public void showWanCfg(List<UcMWan.WanPortStatus> wans) {
        // The list is rebuilt from scratch on each answer, so repeated reads replace the rows
        // rather than stacking them.
        mBinding.wanList.removeAllViews();
        // The connection type is a position in this array, so type 1 shows the array's second
        // entry.
        String[] types = getResources().getStringArray(com.obrelor.old.router.R.array.em_ipv6_wan);
        for (UcMWan.WanPortStatus wan : wans) {
            // A port with no IPv6 block adds no rows; a port with one always adds six.
            if (!wan.hasIpv6()) continue;
            UcMWan.IPv6Status ipv6 = wan.getIpv6();
            // as the internet details show them: the type by its position, empty fields as none,
            // the addresses in capitals
            addRow(R.string.old_ipv6_type, ipv6.hasIpv6ConnectType() ? types[ipv6.getIpv6ConnectType()] : shown(""));
            addRow(R.string.old_ipv6_wan, shown(ipv6.getIpv6WanAddr()));
            addRow(R.string.old_ipv6_gateway, shown(ipv6.getIpv6Gateway()));
            addRow(R.string.old_ipv6_lan, shown(ipv6.getIpv6LanAddr()));
            addRow(R.string.old_ipv6_dns1, shown(ipv6.getIpv6Dns1()));
            addRow(R.string.old_ipv6_dns2, shown(ipv6.getIpv6Dns2()));
        }
    }

    private String shown(String value) {
        // An empty or null value shows the "none" text, and anything else is uppercased, so
        // "fe80::1" becomes "FE80::1".
        return TextUtils.isEmpty(value) ? getString(R.string.em_none) : value.toUpperCase();
    }

    private void addRow(int label, String value) {
        LinearLayout row = new LinearLayout(this);
        row.setPadding(48, 16, 48, 16);
        TextView name = new TextView(this);
        name.setText(label);
        // The label takes weight 1 with zero width, so it fills the free space and pushes the
        // value to the row's right end.
        row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView text = new TextView(this);
        text.setText(value);
        row.addView(text);
        mBinding.wanList.addView(row);
    }

    @Override
    public void showNetStatus(int status) {
        // Status 3 shows as connected and any other value as disconnected, the same test the main
        // screen applies to the first WAN port.
        mBinding.tvNetStatus.setText(status == 3 ? R.string.em_main_wan_connected : R.string.em_main_wan_disconnected);
    }

    @Override
    public void showWanRate(int up, int down) {
        // The rates go into the formatted strings as they arrive, with no unit conversion here.
        mBinding.tvUpRate.setText(getString(R.string.em_net_details_up, up));
        mBinding.tvDownRate.setText(getString(R.string.em_net_details_down, down));
    }

    @Override
    public void showWanError() {
        // A failed read only shows a toast; the values last shown stay on screen.
        CustomToast.ShowCustomToast(R.string.em_toast_get_failed);
    }

    @Override
    public void setPresenter(NetDetailsContract.IPresenter presenter) {
    }

    @Override
    public void toNextActivity(Class clazz) {
    }

    @Override
    public void ErrorHandle(int errorCode) {
    }
}
