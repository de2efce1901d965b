/*
 * Runs the smart device assistant screen. It reads the MAC of the connected Wi-Fi once fine
 * location permission is granted. It then asks the presenter for the router's assistant settings
 * for that MAC and enables the helper button based on the returned connection type. Pressing the
 * button sends the phone's IP to the router, and a save popup stays up until the presenter reports
 * success or failure.
 */
package com.obrelor.old.router.Anew.EasyMesh.SmartDev;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.Mesh.MeshUtils.PopUtil;
import com.obrelor.old.router.databinding.EmActivitySmartDevBinding;
import com.obrelor.old.router.util.permission.PermissionUtil;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Advance;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

public class SmartDevActivity extends EasyMeshBaseActivity<SmartDevPresenter> implements SmartDevContract.IView {

    private EmActivitySmartDevBinding mBinding;
    /**
     * Starts as the WLAN IP from Utils; showIP later replaces it with the IP the router's host
     * list gives for this phone.
     */
    private String mIp = "";
    private String mMac = "";
    /**
     * Stays -1 until the router answers. Types 0 and 1 disable the button, and any other value
     * enables it.
     */
    private int mConnectType = -1;
    private Advance.DeviceAssistant mDevAss;
    /**
     * Checked in onRequestPermissionsResult to continue the load after the permission prompt.
     */
    private int REQUEST_CODE = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivitySmartDevBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
    }

    private void initView(){
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.header.tvTitleName.setText("智能设备助手");
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.btnHelper.setOnClickListener(this::click);
        mIp = Utils.getWlanCurrentIp();
        // Without the permission the request is made and loading continues in
        // onRequestPermissionsResult. Below API 23 no request is made, so nothing is loaded.
        if (!PermissionUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
            }
        } else {
            mMac = Utils.getConnectedWifiMacAddress(mContext);
            presenter.getConnectInfo(mMac);
            // The loading dialog is hidden by showConnectInfo or showGetFailed.
            showLoadingDialog();
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new SmartDevPresenter(this);
    }

    /**
     * Sends the current mIp. The save popup is closed by showSetSuccess or setFailed.
     */
    private void click(View v){
        presenter.setConnectInfo(mIp);
        PopUtil.showSavePop(mContext, com.obrelor.router.network.R.string.common_saving);
    }

    /**
     * For example, type 0 disables the button and shows the Wi-Fi tip, type 1 disables it and
     * shows ms_noop_helper_tip2, and type 2 enables it and hides the tip.
     */
    private void isBtnEnable(){
        if(mConnectType == 0){
            mBinding.btnHelper.setEnabled(false);
            mBinding.tvAccessTip.setVisibility(View.VISIBLE);
            mBinding.tvAccessTip.setText("请在连接到路由器的Wi-Fi后再操作\nWi-Fi开关和双频合一功能均开启后可用");
        }else if(mConnectType == 1){
            mBinding.btnHelper.setEnabled(false);
            mBinding.tvAccessTip.setVisibility(View.VISIBLE);
            mBinding.tvAccessTip.setText(com.obrelor.router.network.R.string.ms_noop_helper_tip2);
        }else{
            mBinding.btnHelper.setEnabled(true);
            mBinding.tvAccessTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showConnectInfo(Advance.DeviceAssistant info) {
        if (isFinishing()) return;
        hideLoadingDialog();
        // The presenter calls this from inside the config request callback, before it emits that
        // result.
        this.mDevAss = info;
        mConnectType = info.getConntype();
        isBtnEnable();
    }

    @Override
    public void showSetSuccess() {
        // After a successful save, the type is forced to 1, so the button is disabled and tip2 is
        // shown.
        mConnectType = 1;
        isBtnEnable();
        PopUtil.hideSavePop(true, com.obrelor.router.network.R.string.common_save_successfully);
    }

    @Override
    public void setFailed() {
        PopUtil.hideSavePop(false, com.obrelor.router.network.R.string.common_save_failed);
    }

    @Override
    public void showGetFailed() {
        hideLoadingDialog();
        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.error_get_data_failed_tip);
    }

    @Override
    public void showIP(String ip) {
        this.mIp = ip;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stops if any requested permission was denied; otherwise only REQUEST_CODE goes on to
        // read the MAC and load the info.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }
        if (requestCode == REQUEST_CODE) {
            mMac = Utils.getConnectedWifiMacAddress(mContext);
            LogUtil.i(TAG, "ip=" + mIp +" mac=" + mMac);
            presenter.getConnectInfo(mMac);
        }
    }

    @Override
    public void setPresenter(SmartDevContract.IPresenter presenter) {

    }

    @Override
    public void toNextActivity(Class clz) {

    }

    @Override
    public void ErrorHandle(int code) {

    }
}
