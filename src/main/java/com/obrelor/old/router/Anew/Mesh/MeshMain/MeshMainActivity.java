package com.obrelor.old.router.Anew.Mesh.MeshMain;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.Mesh.SettingBox.SettingBoxFragment;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.databinding.MeshActivityMainBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal1804Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

/**
 * Main screen of a managed older router (Mesh): the presenter connects and logs in as the
 * router's password state asks; then the home page shows the internet link. Without a password
 * the app knows, the user logs in with the QR code on the router's label.
 */
public class MeshMainActivity extends BaseActivity<MeshMainContract.mainPresenter> implements MeshMainContract.mainView {
    /**
     * Set when every node was deleted over the cloud, so the presenter reconnects.
     */
    public static boolean delAllNode;
    private MeshActivityMainBinding mBinding;
    private boolean mConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtils.getInstence().setMainActivity(MeshMainActivity.class);
        mBinding = MeshActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        String name = NetWorkUtils.getInstence().getProductMode();
        Protocal0100Parser info = NetWorkUtils.getInstence().getBaseInfo();
        mBinding.tvMainTitle.setText(TextUtils.isEmpty(name) ? info != null ? info.model : presenter.getSsid() : name);
        mBinding.btnQrLogin.setOnClickListener(v -> presenter.initLogin(NetWorkUtils.getInstence().getBaseInfo().sn, true));
        mBinding.tvTabHome.setOnClickListener(v -> showPage(false));
        mBinding.tvTabSetting.setOnClickListener(v -> showPage(true));
    }

    /**
     * The bottom tabs: the home page, or the settings tab (SettingBoxFragment), which refreshes its
     * rows each time it shows.
     */
    private void showPage(boolean setting) {
        mBinding.llHome.setVisibility(setting ? View.GONE : View.VISIBLE);
        mBinding.flSetting.setVisibility(setting ? View.VISIBLE : View.GONE);
        if (!setting) return;
        SettingBoxFragment box = (SettingBoxFragment) getSupportFragmentManager().findFragmentById(mBinding.flSetting.getId());
        if (box == null) {
            box = new SettingBoxFragment();
            getSupportFragmentManager().beginTransaction().add(mBinding.flSetting.getId(), box).commitNow();
        }
        box.setUserVisibleHint(true);
    }

    @Override
    protected void initPresenter() {
        presenter = new MeshMainPresenter(this);
    }

    private void showTips(int text, boolean qrLogin) {
        mBinding.tvTips.setText(text);
        mBinding.tvTips.setVisibility(View.VISIBLE);
        mBinding.btnQrLogin.setVisibility(qrLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNodevices() {
        showTips(R.string.home_page_no_device, false);
    }

    @Override
    public void showRouterOfflineTips() {
        showTips(R.string.router_offline_title_android, false);
    }

    @Override
    public void showSetupWizardTips(boolean show) {
        showTips(R.string.home_page_device_status_not_setup, false);
    }

    @Override
    public void showMeshHomePage() {
        mConnected = true;
        mBinding.tvTips.setVisibility(View.GONE);
        mBinding.btnQrLogin.setVisibility(View.GONE);
        mBinding.llHome.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBottomLayout() {
        mBinding.llBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void initWanState() {
        mRequestService.GetWanDiag(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                Wan.nWanDiag diag = ((Protocal1804Parser) result).getnWanDiag();
                boolean connected = diag.getDiagsCount() > 0 && diag.getDiags(0).getStatus() == Wan.MESH_CONN_STA.CONNECTED;
                mBinding.tvWanState.setText(connected ? R.string.mr_net_connected : R.string.mr_net_disconnected);
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @Override
    public void showNoLoginRouterTips() {
        showTips(R.string.mesh_main_no_login, true);
    }

    /**
     * Connects once, until the home page shows.
     */
    @Override
    public boolean shouldInitConnectRouter() {
        return !mConnected;
    }

    @Override
    public void setPresenter(MeshMainContract.mainPresenter presenter) {
    }

    @Override
    public void toNextActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    @Override
    public void ErrorHandle(int errorCode) {
    }
}
