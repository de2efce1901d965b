/*
 * Loads the router's WAN config and link status together on create, then shows port 0's mode as a
 * label. A tap on the type row opens a picker, and the mode it returns relabels the screen. On a
 * port with ISP settings, static mode adds MeshMalaysiaStaticFragment, which builds the port to
 * save and can ask for an ISP type. The chosen ISP type is routed back to that form through
 * mNotify. A successful save re-reads the config, so the screen shows what the router stored.
 */
package com.obrelor.old.router.Anew.Mesh.MeshInternet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.Mesh.ISPTypeChoose;
import com.obrelor.old.router.Anew.Mesh.MeshInternet.malaysia.MalaysiaInternetTypeSelectedActivity;
import com.obrelor.old.router.Anew.Mesh.MeshInternet.malaysia.MeshMalaysiaStaticFragment;
import com.obrelor.old.router.Anew.Mesh.MeshUtils.PopUtil;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.databinding.MsActivityInternetSettingNewBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.body.Protocal1802Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;

/**
 * A Mesh router's internet settings (settings row): the first WAN port's connection type, picked
 * and saved, and whether the internet is connected. A port with ISP settings (MalaysiaCfg) picks
 * its type with MalaysiaInternetTypeSelectedActivity and, when static, shows the static form with
 * its ISP type and VLAN ids; there is no form of the other types.
 */
public class InternetSettingNewActivity extends BaseActivity<InternetSettingContract.internetSettingPresenter>
        implements InternetSettingContract.internetSettingView, FragmentCallBack {
    /**
     * Request codes that onActivityResult uses to tell the type picker's result from the ISP
     * picker's.
     */
    private static final int REQUEST_TYPE = 1200;
    private static final int REQUEST_ISP = 1201;
    private MsActivityInternetSettingNewBinding mBinding;
    private Wan.WanCfg mWanCfg;
    /**
     * -1 until a config arrives, and it is passed to the picker as is if the user taps before
     * then.
     */
    private int mMode = -1;
    /**
     * Non-null exactly while the static ISP form is attached; save() then takes the port from it
     * instead of building one here.
     */
    private GetFragmentData mForm;
    private NotifyFragment mNotify;

    /** A form shown here: the port settings to save, or null when a check fails (it has said why). */
    public interface GetFragmentData {
        Wan.WanPortCfg getSubmitData();
    }

    /** Tells the form the ISP type picked. */
    public interface NotifyFragment {
        void refreshIspType(int ispType);
    }

    public void setmNotify(NotifyFragment notify) {
        mNotify = notify;
    }

    /** Save is offered while the form of WAN port idx is filled in. */
    public void isSaveBtnEnable(boolean enable, int idx) {
        mBinding.header.tvBarMenu.setEnabled(enable);
    }

    @Override
    public void ispTypeChoose(int ispType) {
        // mWanCfg is dereferenced here, so this must run only after a config has loaded, as it
        // does when the static form (created from that config) asks.
        startActivityForResult(new Intent(mContext, ISPTypeChoose.class).putExtra(ISPTypeChoose.ISP_TYPE, ispType)
                .putExtra(ISPTypeChoose.ISP_SPECIAL_PRODUCT, mWanCfg.getWan(0).getCfg().getModeEnable()), REQUEST_ISP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = MsActivityInternetSettingNewBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.tvTitleName.setText(R.string.manage_function_net_set);
        mBinding.header.tvBarMenu.setText(R.string.common_save);
        mBinding.header.ivGrayBack.setOnClickListener(v -> finish());
        mBinding.header.tvBarMenu.setOnClickListener(v -> save());
        // The picker class is decided at tap time. Before the config loads, isIspPort() is false,
        // so the plain picker opens.
        mBinding.typeLayout.setOnClickListener(v -> startActivityForResult(new Intent(mContext, isIspPort()
                ? MalaysiaInternetTypeSelectedActivity.class : InternetTypeSelecteActivity.class).putExtra("mode", mMode).putExtra("idx", 0), REQUEST_TYPE));
        // Both requests go out at once and answer independently, through showSuccessResult and
        // showStatus.
        presenter.getWanCfg();
        presenter.checkWan();
    }

    @Override
    protected void initPresenter() {
        presenter = new InternetSettingPresenter(this);
    }

    private boolean isIspPort() {
        // A port counts as an ISP port when port 0 carries the optional cfg sub-message.
        return mWanCfg != null && mWanCfg.getWanCount() > 0 && mWanCfg.getWan(0).hasCfg();
    }

    private void save() {
        // Nothing can be saved until a config with at least one port has loaded.
        if (mWanCfg == null || mWanCfg.getWanCount() == 0) return;
        // Without a form, the loaded port 0 is copied with only its mode replaced. For example,
        // loaded mode 0 with picked mode 2 sends port 0 unchanged except mode 2.
        Wan.WanPortCfg port = mForm != null ? mForm.getSubmitData() : mWanCfg.getWan(0).toBuilder().setMode(mMode).build();
        // A null from the form means its own check failed and it has already told the user, so no
        // saving popup opens.
        if (port == null) return;
        PopUtil.showSavePop(mContext, R.string.common_saving);
        // Only port 0 is replaced; any other ports go back exactly as they were loaded.
        presenter.setWanCfg(mWanCfg.toBuilder().setWan(0, port).build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TYPE && resultCode == RESULT_OK && data != null) {
            // If the picker returns no "mode" extra, the current mode is kept.
            showMode(data.getIntExtra("mode", mMode));
        } else if (requestCode == REQUEST_ISP && resultCode == RESULT_OK && data != null && mNotify != null) {
            // An ISP result reaches the form only if the form has registered itself through
            // setmNotify.
            mNotify.refreshIspType(data.getIntExtra(ISPTypeChoose.ISP_TYPE, -1));
        }
    }

    private void showMode(int mode) {
        mMode = mode;
        // The array index is the mode: 0 dynamic, 1 static, 2 ADSL, and 3 to 5 the Russian PPPoE,
        // PPTP and L2TP types.
        int[] names = {R.string.internet_type_dynamic_ip, R.string.internet_type_static_ip, R.string.internet_type_adsl,
                R.string.internet_isp_russia_pppoe, R.string.internet_isp_russia_pptp, R.string.internet_isp_russia_l2tp};
        if (mode >= 0 && mode < names.length) {
            mBinding.tvType.setText(names[mode]);
        } else if (mode == 0x10) {
            mBinding.tvType.setText(R.string.internet_type_bridge);
        }
        // The form appears only for mode 1 on an ISP port. Mode 1 on a port without cfg, or any
        // other mode, removes it.
        showForm(mode == 1 && isIspPort());
    }

    /** Shows the static form of a port with ISP settings, or takes it away. */
    private void showForm(boolean show) {
        // Asking for the state the screen is already in does nothing, so a repeated showMode keeps
        // the same form and its edits.
        if (show == (mForm != null)) return;
        if (show) {
            MeshMalaysiaStaticFragment form = new MeshMalaysiaStaticFragment();
            Bundle args = new Bundle();
            // The form is seeded with the loaded port 0 under "DATA".
            args.putSerializable("DATA", mWanCfg.getWan(0));
            form.setArguments(args);
            mForm = form;
            // commitAllowingStateLoss does not throw if the activity's state was already saved, as
            // can happen when a network result arrives late.
            getSupportFragmentManager().beginTransaction().replace(com.obrelor.old.router.R.id.frame_internet_layout, form).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().remove((MeshMalaysiaStaticFragment) mForm).commitAllowingStateLoss();
            mForm = null;
            // The removed form no longer receives ISP picks, and Save is re-enabled because no
            // form is left to gate it.
            mNotify = null;
            isSaveBtnEnable(true, 0);
        }
    }

    @Override
    public void showSuccessResult(Protocal1802Parser parser) {
        mWanCfg = parser.getWanCfg();
        // An empty port list leaves mMode and the label unchanged.
        if (mWanCfg.getWanCount() > 0) showMode(mWanCfg.getWan(0).getMode());
    }

    @Override
    public void ShowErrorResult(int responseCode) {
        ErrorHandle(responseCode);
    }

    @Override
    public void showSuccessSetData() {
        PopUtil.hideSavePop(true, R.string.common_save_successfully);
        // Re-reading makes the label and form follow what the router actually stored.
        presenter.getWanCfg();
    }

    @Override
    public void showSetFailed(int responseCode) {
        PopUtil.hideSavePop();
        CustomToast.ShowCustomToast(R.string.common_save_failed);
    }

    @Override
    public void showStatus(Wan.MESH_CONN_STA status) {
        // Any status other than CONNECTED is shown as disconnected.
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
        // Errors only close the loading dialog; no message is shown.
        hideLoadingDialog();
    }
}
