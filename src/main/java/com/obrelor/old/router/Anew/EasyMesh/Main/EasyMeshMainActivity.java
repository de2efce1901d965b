/*
 * Runs the EasyMesh main screen. The presenter connects and logs in, then calls one of the tip
 * methods or showHomePage, and the activity switches between a single tip layout and the home and
 * settings pages. homeShown is the shared flag: showHomePage sets it, every tip and
 * reConnectRouter clear it, and the presenter reads it through shouldInitConnectRouter. The home
 * page also shows the router's model and serial, the WAN state and the app cache size, which the
 * presenter measures and deletes.
 */
package com.obrelor.old.router.Anew.EasyMesh.Main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.AddNodeStep.HowAddNode.HowAddNodeActivity;
import com.obrelor.old.router.Anew.EasyMesh.SettingBox.EMSettingBoxFragment;
import com.obrelor.old.router.Anew.EasyMesh.Guide.GuideTypeChooseActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.EmActivityMainBinding;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.ErrorHandle;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0601Parser;

import java.io.File;

/**
 * Main screen of a managed older router (EasyMesh): connects and logs in through EMMainPresenter,
 * then shows the home page (the router, its internet state, adding a node, the app's cache) and the
 * settings tab;
 * or the tip of what stands in the way (no device, offline, setup not done, not logged in).
 */
public class EasyMeshMainActivity extends EasyMeshBaseActivity<EMMainContract.IPresenter> implements EMMainContract.IView {
    /**
     * Set when every node was deleted over the cloud, so the presenter reconnects.
     */
    public static boolean delAllNode;
    private EmActivityMainBinding mBinding;
    private EMSettingBoxFragment settingFragment;
    private boolean homeShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetWorkUtils.getInstence().setMainActivity(EasyMeshMainActivity.class);
        mBinding = EmActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        Protocal0100Parser info = NetWorkUtils.getInstence().getBaseInfo();
        String name = NetWorkUtils.getInstence().getProductMode();
        // The product name wins. The model is shown only when the name is empty and base info
        // exists, so with both missing the title gets the empty or null name.
        mBinding.header.tvTitleName.setText(TextUtils.isEmpty(name) && info != null ? info.model : name);
        mBinding.btnTabHome.setOnClickListener(v -> showTab(false));
        mBinding.btnTabSetting.setOnClickListener(v -> showTab(true));
        mBinding.cacheLayout.setOnClickListener(v -> clearCache());
        mBinding.btnAddNode.setOnClickListener(v -> toNextActivity(HowAddNodeActivity.class));
        mBinding.btnConnectDevice.setOnClickListener(v -> toNextActivity(com.obrelor.old.router.Anew.EasyMesh.ConnectDevice.ConnectDeviceActivity.class));
        mBinding.btnNodeInfo.setOnClickListener(v -> toNextActivity(com.obrelor.old.router.Anew.EasyMesh.NodeInfo.NodeInfoActivity.class));
        mBinding.btnLogin.setOnClickListener(v -> {
            showLoadingDialog();
            presenter.loginRoute(mBinding.etLoginPwd.getText().toString());
        });
        mBinding.btnRetry.setOnClickListener(v -> reConnectRouter());
        mBinding.btnSetup.setOnClickListener(v -> startActivity(new Intent(mContext, GuideTypeChooseActivity.class)));
        // The dialog stays up until the presenter's first answer, because showTips, showHomePage
        // and ErrorHandle are where it is hidden.
        showLoadingDialog();
    }

    @Override
    protected void initPresenter() {
        presenter = new EMMainPresenter(this);
    }

    private void showTab(boolean setting) {
        // The two pages exclude each other, and the bottom bar is left as it is.
        mBinding.homeLayout.setVisibility(setting ? View.GONE : View.VISIBLE);
        mBinding.settingContain.setVisibility(setting ? View.VISIBLE : View.GONE);
        if (setting) {
            // The fragment is added once, with commitNow, so it exists at once before
            // setUserVisibleHint is called; later switches only toggle the container.
            if (settingFragment == null) {
                settingFragment = new EMSettingBoxFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.setting_contain, settingFragment).commitNow();
            }
            settingFragment.setUserVisibleHint(true);
        }
    }

    /**
     * Connects to the router again (from the offline tip, or when the settings find it gone).
     */
    public void reConnectRouter() {
        // Clearing homeShown first makes shouldInitConnectRouter return true again while the
        // presenter reconnects.
        homeShown = false;
        presenter.initConnectRouter();
    }

    private File cacheDir() {
        return getCacheDir();
    }

    private void showCacheSize() {
        mBinding.tvCacheSize.setText(Formatter.formatFileSize(this, presenter.getCacheSize(cacheDir())));
    }

    private void clearCache() {
        // The toast shows only when the presenter reports that the delete succeeded, but the size
        // is read again either way, so whatever is left is still shown.
        if (presenter.deleteFile(cacheDir())) {
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.mine_functionname_clear_success);
        }
        showCacheSize();
    }

    /**
     * Shows one tip (with its button) in place of the pages.
     */
    private void showTips(int text, View button) {
        hideLoadingDialog();
        // Any tip clears homeShown, so the presenter will connect again the next time it asks
        // shouldInitConnectRouter.
        homeShown = false;
        mBinding.homeLayout.setVisibility(View.GONE);
        mBinding.settingContain.setVisibility(View.GONE);
        mBinding.bottomLayout.setVisibility(View.GONE);
        mBinding.tipsLayout.setVisibility(View.VISIBLE);
        mBinding.tvTips.setText(text);
        // Of the retry button, the setup button and the login form, only the one passed in is
        // shown; a null, as for no devices, hides all three.
        for (View v : new View[]{mBinding.btnRetry, mBinding.btnSetup, mBinding.loginLayout}) {
            v.setVisibility(v == button ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showNoDevices() {
        showTips(R.string.em_main_no_device, null);
    }

    @Override
    public void showRouterOfflineTips() {
        showTips(com.obrelor.router.network.R.string.router_offline_title_android, mBinding.btnRetry);
    }

    @Override
    public void showSetupWizardTips(boolean show) {
        showTips(R.string.em_main_setup_tips, mBinding.btnSetup);
    }

    @Override
    public void showHomePage() {
        hideLoadingDialog();
        // Set before the page is filled, so shouldInitConnectRouter returns false from here on.
        homeShown = true;
        mBinding.tipsLayout.setVisibility(View.GONE);
        mBinding.homeLayout.setVisibility(View.VISIBLE);
        mBinding.settingContain.setVisibility(View.GONE);
        Protocal0100Parser info = NetWorkUtils.getInstence().getBaseInfo();
        mBinding.tvRouterModel.setText(info.model);
        mBinding.tvRouterSn.setText(info.sn);
        showCacheSize();
    }

    @Override
    public void showBottomLayout() {
        // Kept apart from showHomePage: the presenter shows the bottom bar with its own call, and
        // every tip hides it again.
        mBinding.bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initWanState() {
        mRequestService.getWanInfo(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The answer can arrive after the screen has begun to close; it is then dropped
                // instead of being written to the views.
                if (isFinishing()) {
                    return;
                }
                Protocal0601Parser parser = (Protocal0601Parser) result;
                // Only a first WAN port with state 3 counts as connected. No WAN entry, or any
                // other state, shows as disconnected, and a failed request leaves the label
                // unchanged.
                boolean online = parser.getWanCount() > 0 && parser.getWanState(0).getSta() == 3;
                mBinding.tvWanState.setText(online ? R.string.em_main_wan_connected : R.string.em_main_wan_disconnected);
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @Override
    public void showNoLoginRouterTips() {
        showTips(R.string.em_main_login_tips, mBinding.loginLayout);
    }

    @Override
    public boolean shouldInitConnectRouter() {
        return !homeShown;
    }

    @Override
    public void setPresenter(EMMainContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void toNextActivity(Class clazz) {
        // The target screen starts only when isClickFlag allows it; every node and device button
        // here goes through this.
        if (isClickFlag()) {
            startActivity(new android.content.Intent(this, clazz));
        }
    }

    @Override
    public void ErrorHandle(int errorCode) {
        // Errors also end the loading started in onCreate or by a login, then the shared handler
        // reacts to the code.
        hideLoadingDialog();
        ErrorHandle.handleRespCode(this, errorCode);
    }
}
