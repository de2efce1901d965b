package com.obrelor.old.router.Anew.Mesh.MeshInternet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.Mesh.MeshUtils.PopUtil;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.databinding.MsActivityInternetSettingNewBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.body.Protocal1802Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

/**
 * A Mesh router's internet settings (settings row): the first WAN port's connection type, picked
 * with InternetTypeSelecteActivity and saved, and whether the internet is connected. The first
 * commit holds its presenter and picker; the forms of each type are not in it.
 */
public class InternetSettingNewActivity extends BaseActivity<InternetSettingContract.internetSettingPresenter>
        implements InternetSettingContract.internetSettingView {
    private static final int REQUEST_TYPE = 1200;
    private MsActivityInternetSettingNewBinding mBinding;
    private Wan.WanCfg mWanCfg;
    private int mMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = MsActivityInternetSettingNewBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.tvTitleName.setText(R.string.manage_function_net_set);
        mBinding.header.tvBarMenu.setText(R.string.common_save);
        mBinding.header.ivGrayBack.setOnClickListener(v -> finish());
        mBinding.header.tvBarMenu.setOnClickListener(v -> save());
        mBinding.typeLayout.setOnClickListener(v -> startActivityForResult(new Intent(mContext, InternetTypeSelecteActivity.class)
                .putExtra("mode", mMode).putExtra("idx", 0), REQUEST_TYPE));
        presenter.getWanCfg();
        presenter.checkWan();
    }

    @Override
    protected void initPresenter() {
        presenter = new InternetSettingPresenter(this);
    }

    private void save() {
        if (mWanCfg == null || mWanCfg.getWanCount() == 0) return;
        PopUtil.showSavePop(mContext, R.string.common_saving);
        presenter.setWanCfg(mWanCfg.toBuilder().setWan(0, mWanCfg.getWan(0).toBuilder().setMode(mMode)).build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TYPE && resultCode == RESULT_OK && data != null) {
            showMode(data.getIntExtra("mode", mMode));
        }
    }

    private void showMode(int mode) {
        mMode = mode;
        int[] names = {R.string.internet_type_dynamic_ip, R.string.internet_type_static_ip, R.string.internet_type_adsl,
                R.string.internet_isp_russia_pppoe, R.string.internet_isp_russia_pptp, R.string.internet_isp_russia_l2tp};
        if (mode >= 0 && mode < names.length) {
            mBinding.tvType.setText(names[mode]);
        } else if (mode == 0x10) {
            mBinding.tvType.setText(R.string.internet_type_bridge);
        }
    }

    @Override
    public void showSuccessResult(Protocal1802Parser parser) {
        mWanCfg = parser.getWanCfg();
        if (mWanCfg.getWanCount() > 0) showMode(mWanCfg.getWan(0).getMode());
    }

    @Override
    public void ShowErrorResult(int responseCode) {
        ErrorHandle(responseCode);
    }

    @Override
    public void showSuccessSetData() {
        PopUtil.hideSavePop(true, R.string.common_save_successfully);
        presenter.getWanCfg();
    }

    @Override
    public void showSetFailed(int responseCode) {
        PopUtil.hideSavePop();
        CustomToast.ShowCustomToast(R.string.common_save_failed);
    }

    @Override
    public void showStatus(Wan.MESH_CONN_STA status) {
        mBinding.tvWanStatus.setText(status == Wan.MESH_CONN_STA.CONNECTED ? R.string.mr_net_connected : R.string.mr_net_disconnected);
    }

    @Override
    public void setPresenter(InternetSettingContract.internetSettingPresenter presenter) {
    }

    @Override
    public void toNextActivity(Class clazz) {
        startActivity(new Intent(mContext, clazz));
    }

    @Override
    public void ErrorHandle(int errorCode) {
        hideLoadingDialog();
    }
}
