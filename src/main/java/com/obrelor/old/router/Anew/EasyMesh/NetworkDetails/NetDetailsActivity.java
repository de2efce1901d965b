package com.obrelor.old.router.Anew.EasyMesh.NetworkDetails;

import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.databinding.EmActivityNetDetailsBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWan;

import java.util.List;

/**
 * Network details (advanced settings row): the internet link's status, its rates and the first WAN
 * port's IPv6 address, read again every 3 s while the screen is open.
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
        mBinding.tvIpv6Addr.setText(wans.get(0).hasIpv6() ? wans.get(0).getIpv6().getIpv6WanAddr() : "");
    }

    @Override
    public void showNetStatus(int status) {
        mBinding.tvNetStatus.setText(status == 3 ? R.string.em_main_wan_connected : R.string.em_main_wan_disconnected);
    }

    @Override
    public void showWanRate(int up, int down) {
        mBinding.tvUpRate.setText(getString(R.string.em_net_details_up, up));
        mBinding.tvDownRate.setText(getString(R.string.em_net_details_down, down));
    }

    @Override
    public void showWanError() {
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
