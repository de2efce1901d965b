/*
 * Shows and saves the router's IPTV settings through IptvPresenter, which answers through the
 * IptvContract.IView callbacks. The read results fill the VLAN field, the set-top box switch and
 * the connection type label. The save button sends both fields in one IptvConfig. The saving popup
 * it opens is closed by setResultOk or setResultError.
 */
package com.obrelor.old.router.Anew.EasyMesh.Iptv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.databinding.EmActivityIptvBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMPort;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

/**
 * IPTV (advanced settings row): the IPTV VLAN and the set-top box port, shown with the internet
 * connection type; the set-top box switch where the router reports its ports.
 */
public class IptvActivity extends EasyMeshBaseActivity<IptvPresenter> implements IptvContract.IView {
    private EmActivityIptvBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityIptvBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.em_setting_box_iptv);
        mBinding.btnSave.setOnClickListener(v -> {
            String vlan = mBinding.etIptvVlan.getText().toString();
            // The popup goes up before the request, so that the presenter's later setResultOk or
            // setResultError has a popup to close or turn into a failure.
            PopUtils.showSavePop(mContext, R.string.em_pop_saving);
            // An empty VLAN field is sent as 0, and otherwise the digits are parsed, so "45" gives
            // VLAN 45. A checked switch is sent as 1 and an unchecked one as 0, the same encoding
            // getIptvSuccess reads back.
            presenter.setIptv(Advance.IptvConfig.newBuilder().setIptv(TextUtils.isEmpty(vlan) ? 0 : Integer.parseInt(vlan))
                    .setStbEnable(mBinding.stbSwitch.isChecked() ? 1 : 0).build());
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new IptvPresenter(this);
    }

    @Override
    public void getIptvSuccess(Advance.IptvConfig config) {
        mBinding.etIptvVlan.setText(String.valueOf(config.getIptv()));
        // Only a stbEnable of exactly 1 checks the switch; 0 or any other value leaves it off.
        mBinding.stbSwitch.setChecked(config.getStbEnable() == 1);
    }

    @Override
    public void getIptvFailed(int errorCode) {
        CustomToast.ShowCustomToast(R.string.em_toast_get_failed);
    }

    @Override
    public void getWanIspSuccess(UcMWan.proto_wan_basic_info wan) {
        // With no WAN entry the label keeps its current text; with several, only the first entry's
        // type is shown.
        if (wan.getWanCount() > 0) {
            mBinding.tvWanType.setText(wanTypeText(wan.getWan(0).getType()));
        }
    }

    @Override
    public void getWanIspAndPortInfoSuccess(UcMWan.proto_wan_basic_info wan, UcMPort.sys_port_info_s ports) {
        // Reuses the WAN-only path for the type label. This is the only callback here that makes
        // the set-top box switch visible.
        getWanIspSuccess(wan);
        mBinding.stbSwitch.setVisibility(View.VISIBLE);
    }

    /** The connection type's name, as the internet settings list it. */
    private String wanTypeText(UcMWan.NETWORKTYPE type) {
        // PPTP and L2TP share their labels with the dual-access variants, and RUSSIA_ADSL takes
        // the dual-access PPPoE label. Any type not listed falls to the plain PPPoE label.
        switch (type) {
            case DYNAMIC:
                return getString(R.string.em_internet_dhcp);
            case STATIC:
                return getString(R.string.em_internet_static);
            case RUSSIA_ADSL:
                return getString(R.string.em_internet_russia_pppoe);
            case PPTP:
            case RUSSIA_PPTP:
                return getString(R.string.em_internet_russia_pptp);
            case L2TP:
            case RUSSIA_L2TP:
                return getString(R.string.em_internet_russia_l2tp);
            default:
                return getString(R.string.em_internet_pppoe);
        }
    }

    @Override
    public void setResultOk() {
        PopUtils.hideSavePop(true, R.string.em_pop_save_success);
    }

    @Override
    public void setResultError(int errorCode) {
        PopUtils.changeFailurePop(R.string.common_save_failed);
    }

    @Override
    public void setPresenter(IptvContract.IPersenter presenter) {
    }

    @Override
    public void toNextActivity(Class clazz) {
    }

    @Override
    public void ErrorHandle(int errorCode) {
    }
}
