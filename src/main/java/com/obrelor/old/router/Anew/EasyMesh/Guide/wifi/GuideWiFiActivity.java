/*
 * Collects the Wi-Fi name, the Wi-Fi password and the admin password, checks them, then runs a
 * chain of saves through the presenter. Save shows a progress popup and asks for the time zone.
 * The presenter then calls saveManagerPwd, which copies the name and password into every band of
 * the last read Wi-Fi config and hands it back. saveDoneSuccess opens the done screen with the
 * values entered. The strong-password sign changes which password rule applies and shows its help
 * panel.
 */
package com.obrelor.old.router.Anew.EasyMesh.Guide.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.EasyMesh.widget.PopUtils;
import com.obrelor.old.router.databinding.EmActivityGuideWifiBinding;
import com.obrelor.old.router.util.DetectedDataValidation;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.data.protocal.body.Protocal0501Parser;
import com.obrelor.router.network.net.data.protocal.localprotobuf.UcMWifi;

/**
 * The quick-setup guide's Wi-Fi step: the Wi-Fi name and password for every band, and the admin
 * password (the Wi-Fi password while the box is checked). Saving goes on to GuideDoneActivity.
 */
public class GuideWiFiActivity extends EasyMeshBaseActivity<GuideWiFiPresenter> implements GuideWiFiContract.IView {

    private EmActivityGuideWifiBinding mBinding;
    /**
     * Default until getWiFiSuccess. With no bands in it, saveManagerPwd has no band to copy values
     * into.
     */
    private UcMWifi.proto_wifi_basic wifiBasic = UcMWifi.proto_wifi_basic.getDefaultInstance();
    /**
     * Only passed on to the done screen.
     */
    private boolean isSuite;
    /**
     * Picks the complexity rule over the ordinary guide rule when the Wi-Fi password is checked.
     */
    private boolean isPhSign;
    /**
     * True at start, so the admin field is hidden and the Wi-Fi password doubles as the admin
     * password.
     */
    private boolean isAdminSame = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = EmActivityGuideWifiBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.header.tvTitleName.setText(R.string.em_guide_wifi_title);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.ivGrayBack.setOnClickListener(v -> onBackPressed());
        mBinding.tvInternetTypeTip.setText(R.string.em_guide_wifi_tips);
        // Hidden until setPH_Sign(true) arrives.
        mBinding.mxPhStrongPwdHelp.getRoot().setVisibility(View.GONE);
        mBinding.ivAdminChecked.setOnClickListener(v -> {
            isAdminSame = !isAdminSame;
            refreshAdmin();
        });
        mBinding.btnSave.setOnClickListener(this::clickSave);
        // Makes the check box and the admin fields match the starting isAdminSame before any tap.
        refreshAdmin();
        presenter.getPLDT();
    }

    @Override
    protected void initPresenter() {
        presenter = new GuideWiFiPresenter(this);
    }

    private void refreshAdmin() {
        mBinding.ivAdminChecked.setImageResource(isAdminSame ? com.obrelor.old.router.R.mipmap.em_ic_rect_checked
                : com.obrelor.old.router.R.mipmap.em_ic_rect_unchecked);
        mBinding.adminPasswordLayout.setVisibility(isAdminSame ? View.GONE : View.VISIBLE);
        mBinding.etAdminPwd.setVisibility(isAdminSame ? View.GONE : View.VISIBLE);
    }

    /**
     * Checks run in order and stop at the first failure with its own message: SSID up to 32, then
     * the Wi-Fi password, then the admin password. Nothing is sent unless all three pass.
     */
    private void clickSave(View view) {
        String ssid = mBinding.etWifiSsid.getText().toString();
        String password = mBinding.etWifiPwd.getText().toString();
        if (!DetectedDataValidation.VerifySSID(ssid, 32)) {
            CustomToast.ShowCustomToast(R.string.quick_wifi_name_tip);
            return;
        }
        // The strong-password sign asks for upper and lower case letters, digits and others.
        if (isPhSign ? !DetectedDataValidation.isComplexityMatches(password)
                : !DetectedDataValidation.VerifySettingGuideWiFiPassword(password)) {
            CustomToast.ShowCustomToast(R.string.em_wifi_pwd_tips);
            return;
        }
        // With the box checked this validates the Wi-Fi password a second time, under the admin
        // rule.
        if (!DetectedDataValidation.VerifyPassword(getAdminPwd())) {
            CustomToast.ShowCustomToast(R.string.em_guide_admin_pwd_tips);
            return;
        }
        PopUtils.showSavePop(mContext, R.string.em_pop_saving);
        // Only the first request of the chain is made here, and the popup stays up until success
        // or failure replaces it.
        presenter.setSysTimeZone();
    }

    @Override
    public void getWiFiSuccess(Protocal0501Parser parser) {
        wifiBasic = parser.protoWifiBasic;
        // The fields are filled from the first band only while the SSID field is still empty, so
        // text the user already typed is kept.
        if (parser.wifiDetail.length > 0 && mBinding.etWifiSsid.getText().length() == 0) {
            mBinding.etWifiSsid.setText(parser.wifiDetail[0].ssid);
            mBinding.etWifiPwd.setText(parser.wifiDetail[0].passwd);
        }
    }

    @Override
    public void getWiFiFailed(int errorCode) {
    }

    @Override
    public void showIsSuite(boolean isSuite) {
        this.isSuite = isSuite;
    }

    @Override
    public void setPH_Sign(boolean sign) {
        isPhSign = sign;
        mBinding.mxPhStrongPwdHelp.getRoot().setVisibility(sign ? View.VISIBLE : View.GONE);
    }

    @Override
    public void saveManagerPwd() {
        // Every band takes the one name and password.
        UcMWifi.proto_wifi_basic.Builder wifi = wifiBasic.toBuilder();
        // Reads the text fields at save time, so edits made after the save tap are the ones sent.
        for (int i = 0; i < wifi.getWifiDetailCount(); i++) {
            wifi.setWifiDetail(i, wifi.getWifiDetail(i).toBuilder().setSsid(mBinding.etWifiSsid.getText().toString())
                    .setPasswd(mBinding.etWifiPwd.getText().toString()));
        }
        presenter.saveManagerPwd(wifi.build());
    }

    @Override
    public String getAdminPwd() {
        // The Wi-Fi password field is read when the box is checked, otherwise the admin field; the
        // done screen gets the same value.
        return (isAdminSame ? mBinding.etWifiPwd : mBinding.etAdminPwd).getText().toString();
    }

    @Override
    public void saveDoneSuccess() {
        PopUtils.hideSavePop(true, R.string.em_pop_save_success);
        Intent intent = new Intent(mContext, GuideDoneActivity.class);
        intent.putExtra(GuideDoneActivity.KEY_SSID, mBinding.etWifiSsid.getText().toString());
        intent.putExtra(GuideDoneActivity.KEY_PASSWORD, mBinding.etWifiPwd.getText().toString());
        intent.putExtra(GuideDoneActivity.KEY_ADMIN_PWD, getAdminPwd());
        intent.putExtra(GuideDoneActivity.KEY_IS_SUITE, isSuite);
        startActivity(intent);
    }

    @Override
    public void saveDoneError(int errorCode) {
        // Shows the failure on the popup and stays on this screen, so the user can save again.
        PopUtils.changeFailurePop(R.string.common_save_failed);
    }

    @Override
    public void setPresenter(GuideWiFiContract.IPresenter presenter) {
    }

    @Override
    public void toNextActivity(Class clazz) {
        // Opens the given screen without extras.
        startActivity(new Intent(mContext, clazz));
    }

    @Override
    public void ErrorHandle(int errorCode) {
    }
}
