/*
 * Shows the router's settings menu, showing or hiding each entry based on bridge mode, cloud
 * login, shared login, which commands the router model supports and whether a monthly report
 * exists, and opens the matching activity when an entry is tapped. The presenter is built once in
 * onActivityCreated, and its constructor hands itself back through setPresenter. Becoming visible
 * and resuming both ask the presenter for the work mode, and also for the bound account or the
 * report dates. Each callback stores its result in the NetWorkUtils singleton or in a field, then
 * reruns setEnableItems, so visibility always reflects the latest answers together.
 */
package com.obrelor.old.router.Anew.EasyMesh.SettingBox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obrelor.old.router.Anew.EasyMesh.AdminPwd.AdminPwdActivity;
import com.obrelor.old.router.Anew.EasyMesh.BlackList.BlackListActivity;
import com.obrelor.old.router.Anew.EasyMesh.BlackList.BlackWhiteChooseActivity;
import com.obrelor.old.router.Anew.EasyMesh.FamilyAccess.FamilyList.FamilyListActivity;
import com.obrelor.old.router.Anew.EasyMesh.FirmwareUpdate.FirmwareActivity;
import com.obrelor.old.router.Anew.EasyMesh.Guest.GuestActivity;
import com.obrelor.old.router.Anew.EasyMesh.InternetSettings.InternetSettingsActivity;
import com.obrelor.old.router.Anew.EasyMesh.Led.LEDActivity;
import com.obrelor.old.router.Anew.EasyMesh.Main.EasyMeshMainActivity;
import com.obrelor.old.router.Anew.EasyMesh.Maintenance.MaintenanceActivity;
import com.obrelor.old.router.Anew.EasyMesh.MonthReport.MonthReportActivity;
import com.obrelor.old.router.Anew.EasyMesh.Priority.PriorityDeviceActivity;
import com.obrelor.old.router.Anew.EasyMesh.ShareAccount.ShareAccountActivity;
import com.obrelor.old.router.Anew.EasyMesh.SmartDev.SmartDevActivity;
import com.obrelor.old.router.Anew.EasyMesh.SpeedTest.SpeedTestActivity;
import com.obrelor.old.router.Anew.EasyMesh.WiFi.WiFiSettingsActivity;
import com.obrelor.old.router.Anew.EasyMesh.base.EMUtils;
import com.obrelor.old.router.Anew.EasyMesh.base.EasyMeshBaseActivity;
import com.obrelor.old.router.Anew.base.BaseFragment;
import com.obrelor.old.router.databinding.EmFragmentSettingBoxLayoutBinding;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.CustomDialogPlus;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.constants.ErrorCode;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

import java.util.List;

public class EMSettingBoxFragment extends BaseFragment<EmFragmentSettingBoxLayoutBinding> implements SettingBoxContract.IView, View.OnClickListener {
    /**
     * Set twice for the same object: once by the assignment in onActivityCreated, and once by the
     * SettingBoxPresenter constructor calling setPresenter.
     */
    private SettingBoxContract.IPresenter presenter;
    private final String MASTER_ACCOUNT_FLAG = "0";
    /**
     * Command id passed to Utils.IsModleCmdAlive; the share-account entry appears only when the
     * router reports this command as available.
     */
    private final int CMD_ACCOUNT_SHARE = 2312;// 云子账号分享
    /**
     * Written only through setOffline by the host; while true, toNextActivity shows a toast
     * instead of opening a screen.
     */
    private boolean isOffline;

    private String account = ""; // 当前登录的云账号
    /**
     * Updated by showMonthReport and showMonthFail; it is one of the five conditions that decide
     * whether the month report entry is shown.
     */
    private boolean hasMonthReport = false; // 是否有月报告
    /**
     * Recomputed on every setAccount callback from the bound account and the logged-in user name.
     */
    private boolean isMasterAccount = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The null check keeps an existing presenter when the activity is recreated, so no second
        // presenter or request chain is started.
        super.onActivityCreated(savedInstanceState);
        if (presenter == null)
            presenter = new SettingBoxPresenter(this);
        initView();
    }

    private void initView() {
        mBinding.header.ivGrayBack.setVisibility(View.GONE);
        mBinding.header.tvBarMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.em_main_bottom_setting);

        mBinding.wifiSettingLayout.setOnClickListener(this);
        mBinding.internetSettingLayout.setOnClickListener(this);
        mBinding.guestLayout.setOnClickListener(this);
        mBinding.familyLayout.setOnClickListener(this);
        mBinding.blackLayout.setOnClickListener(this);
        mBinding.ledLayout.setOnClickListener(this);
        mBinding.noopsLayout.setOnClickListener(this);
        mBinding.advanceLayout.setOnClickListener(this);
        mBinding.adminPwdLayout.setOnClickListener(this);
        mBinding.systemMainLayout.setOnClickListener(this);
        mBinding.firmwareUpgradeLayout.setOnClickListener(this);
        mBinding.shareAccountLayout.setOnClickListener(this);
        mBinding.priorityLayout.setOnClickListener(this);
        mBinding.speedLayout.setOnClickListener(this);
        mBinding.monthLayout.setOnClickListener(this);

        // Enterprise-series models get the network management title on the family entry; all other
        // models get the family title.
        mBinding.tvParentCtrl.setText(Utils.isEnterpriseSeries(NetWorkUtils.getInstence().getBaseInfo().model) ? R.string.net_management_title : R.string.em_setting_box_family);
    }

    public void setOffline(boolean offline) {
        LogUtil.d(TAG, "is offline:" + offline);
        isOffline = offline;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setEnableItems runs before the presenter check, so visibility is refreshed even when the
        // hint arrives before onActivityCreated has built the presenter; the network requests are
        // then skipped.
        if (isVisibleToUser) {
            setEnableItems();
            if (presenter == null)
                return;
            Log.i("MeshTag", "EMSettingBoxFragment setUserVisibleHint********************************");
            presenter.getWorkModeTask();
            presenter.getBindAccount();
        }
    }

    @Override
    public void setPresenter(SettingBoxContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Reads the bridge and shared flags from the NetWorkUtils singleton, then sets each optional
     * entry. For example, in bridge mode (work mode 1) the internet, guest, family, smart-device,
     * speed-test and month entries are all hidden, whatever the other conditions are.
     */
    private void setEnableItems() {
        // Also called from asynchronous presenter callbacks, which can arrive after the host
        // activity has gone away or started finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        LogUtil.d(TAG, "显示可用功能");
        boolean bridge = NetWorkUtils.getInstence().isBridge();
        mBinding.internetSettingLayout.setVisibility(bridge ? View.GONE : View.VISIBLE);
        mBinding.guestLayout.setVisibility(bridge ? View.GONE : View.VISIBLE);
        mBinding.familyLayout.setVisibility(bridge ? View.GONE : View.VISIBLE);
        mBinding.noopsLayout.setVisibility(Utils.IsModleCmdAlive(2000) && !bridge ? View.VISIBLE : View.GONE);

        boolean shared = NetWorkUtils.getInstence().isShared();
        LogUtil.d("hhhhhhhhh", Utils.isLoginCloudAccount() + "=" + shared + "=" + Utils.IsModleCmdAlive(CMD_ACCOUNT_SHARE));
        // The share entry is shown only when all four hold: logged into a cloud account, the link
        // type is cloud direct, the login is not a shared one, and command 2312 is supported. If
        // any one fails, the entry is hidden.
        if (!Utils.isLoginCloudAccount() || NetWorkUtils.getmLinkType() != Constants.LinkType.CLOUD_DIRECT_LINK
                || shared || !Utils.IsModleCmdAlive(CMD_ACCOUNT_SHARE)) {
            mBinding.shareAccountLayout.setVisibility(View.GONE);
        } else {
            mBinding.shareAccountLayout.setVisibility(View.VISIBLE);
        }
        if (Utils.IsModleCmdAlive(2347) && !bridge) {
            mBinding.speedLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.speedLayout.setVisibility(View.GONE);
        }
        // 云账号登录 && 非中继模式 && 非分享帐号登录 && 有月报告时显示，AX/MTK 系列不显示
        if (Utils.isLoginCloudAccount() && !bridge && !NetWorkUtils.getInstence().isShared() && hasMonthReport && !Utils.isAxMtkSeries(NetWorkUtils.getInstence().getBaseInfo().model)) {
            mBinding.monthLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.monthLayout.setVisibility(View.GONE);
        }

        // The priority entry is always hidden here, so its branch in onClick is not reached from
        // this screen.
        mBinding.priorityLayout.setVisibility(View.GONE);
        // The label wording and the screen opened by onClick both follow the same
        // EMUtils.isShowWhiteList check, so they stay consistent.
        mBinding.tvBlackWhiteList.setText(EMUtils.isShowWhiteList() ? R.string.em_white_black_list : R.string.em_setting_box_black);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("MeshTag", "EMSettingBoxFragment onResume********************************");
        // Unlike setUserVisibleHint, this has no null check; it relies on onActivityCreated having
        // created the presenter before the fragment resumes.
        presenter.getWorkModeTask();
        // The report lookup is keyed by the router serial number; an empty serial makes the
        // presenter call showMonthFail without sending a request.
        presenter.getReport(NetWorkUtils.getInstence().getBaseInfo().sn);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared against com.obrelor.old.router.R, not the imported network R.
        int i = v.getId();
        if (i == com.obrelor.old.router.R.id.internet_setting_layout) {
            toNextActivity(InternetSettingsActivity.class);
        } else if (i == com.obrelor.old.router.R.id.wifi_setting_layout) {
            toNextActivity(WiFiSettingsActivity.class);
        } else if (i == com.obrelor.old.router.R.id.guest_layout) {
            toNextActivity(GuestActivity.class);
        } else if (i == com.obrelor.old.router.R.id.family_layout) {
            toNextActivity(FamilyListActivity.class);
        } else if (i == com.obrelor.old.router.R.id.black_layout) {
            // With white lists enabled, the user first chooses between the black and white lists;
            // otherwise the black list opens directly.
            toNextActivity(EMUtils.isShowWhiteList() ? BlackWhiteChooseActivity.class : BlackListActivity.class);
        } else if (i == com.obrelor.old.router.R.id.led_layout) {
            toNextActivity(LEDActivity.class);
        } else if (i == com.obrelor.old.router.R.id.noops_layout) {
            toNextActivity(SmartDevActivity.class);
        } else if (i == com.obrelor.old.router.R.id.advance_layout) {
            toNextActivity(AdvanceSettingsActivity.class);
        } else if (i == com.obrelor.old.router.R.id.admin_pwd_layout) {
            toNextActivity(AdminPwdActivity.class);
        } else if (i == com.obrelor.old.router.R.id.system_main_layout) {
            toNextActivity(MaintenanceActivity.class);
        } else if (i == com.obrelor.old.router.R.id.firmware_upgrade_layout) {
            toNextActivity(FirmwareActivity.class);
        } else if (i == com.obrelor.old.router.R.id.share_account_layout) {
            toNextActivity(ShareAccountActivity.class);
        } else if (i == com.obrelor.old.router.R.id.priority_layout) {
            toNextActivity(PriorityDeviceActivity.class);
        } else if (i == com.obrelor.old.router.R.id.speed_layout) {
            toNextActivity(SpeedTestActivity.class);
        } else if (i == com.obrelor.old.router.R.id.month_layout) {
            toNextActivity(MonthReportActivity.class);
        }
    }

    @Override
    public void toNextActivity(Class c) {
        // Navigation happens only inside an EasyMeshBaseActivity host; in any other host the tap
        // is ignored silently.
        if (getActivity() instanceof EasyMeshBaseActivity) {
            if (isOffline==false) {
                // When the host's isClickFlag returns false, the tap does nothing and no toast is
                // shown.
                if (((EasyMeshBaseActivity) getActivity()).isClickFlag()) {
                    startActivity(new Intent(mContext, c));
                }
            } else {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.router_toolbox_norouter_tip_android);
            }
        }
    }


    /**
     * 1：中继模式
     *
     * @param workMode
     */
    @Override
    public void showWorkModeSuccess(final int workMode) {
        // The work-mode answer arrives asynchronously, so the host may already be closing when it
        // lands.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        // Work mode 1 is stored as bridge mode. The ISP mode is reset to -1 and the new-ISP flag
        // to false in the shared singleton, and then visibility is re-evaluated with the new
        // bridge flag.
        NetWorkUtils.getInstence().setMode(workMode);
        NetWorkUtils.getInstence().setBridge(workMode == 1);
        NetWorkUtils.getInstence().setIspMode(-1);
        NetWorkUtils.getInstence().setNewIsp(false);
        setEnableItems();
    }


    @Override
    public void showWorkModeFailed(int responseCode) {
        LogUtil.e(TAG, "设置界面获取工作模式失败， responseCode= " + responseCode);
        // Codes 4 and 0x0012 show the other-login dialog, and handling then continues to the
        // offline and timeout check below.
        if ((responseCode == 4) || (responseCode == 0x0012))
            CustomDialogPlus.showOtherLoginDialog(mContext);

        // The casts throw when the host is not EasyMeshMainActivity or the fragment is detached;
        // those exceptions are caught here and only printed.
        try {
            if ((responseCode == Constants.ResponseCode.ERR_ROUTER_IS_OFFLINE.ordinal())
                    || (responseCode == ErrorCode.ERROR_TIMEOUT)) {
                // On a local link an offline or timeout result triggers a reconnect; on any other
                // link type the offline tips are shown instead.
                if (NetWorkUtils.getInstence().getmLinkType() == Constants.LinkType.LOCAL_LINK) {
                    ((EasyMeshMainActivity) getActivity()).reConnectRouter();
                } else {
                    Log.i("MeshTag", "EMSettingBoxFragment showWorkModeFailed switch to offline respCode: " + responseCode);
                    ((EasyMeshMainActivity) getActivity()).showRouterOfflineTips();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAccount(String account) {
        // The field is filled from the logged-in user name, not from the parameter; the parameter
        // is the account bound to the router. For example, a user name of abc and a bound account
        // of abc123 gives startsWith true, so isMasterAccount becomes true. If either string is
        // empty, the result is false.
        this.account = NetWorkUtils.getInstence().getUserName();
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(this.account)) {
            isMasterAccount = false;
        } else {
            if(account.startsWith(this.account)) {
                isMasterAccount = true;
            } else {
                isMasterAccount = false;
            }
        }
        setEnableItems();
    }

    @Override
    public void showMonthReport(List<String> months) {
        // Only the fact that a non-empty list arrived is recorded; the month values themselves are
        // not kept.
        hasMonthReport = true;
        setEnableItems();
    }

    @Override
    public void showMonthFail() {
        hasMonthReport = false;
        setEnableItems();
    }

    @Override
    public void ErrorHandle(int errCode) {

    }
}
