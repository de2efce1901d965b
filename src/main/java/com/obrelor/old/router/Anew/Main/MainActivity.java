/*
 * Runs the main screen of an older router. onCreate sets the title and builds the toolbox grid. It
 * then either shows the device list at once or logs in first over the local link. A login, typed
 * or read from saved preferences, goes through loginRoute. On success loginRoute stores the
 * password, shows the devices and, on a 4G model, calls readMobileState. readMobileState fetches
 * the failover message into the shared NetWorkUtils state, then the SIM status and LTE data, and
 * hands each to the devices fragment. devicesFragment is the state every path shares: the mobile
 * reads dereference it, so they run only after showDevices or onCreate has set it.
 */
package com.obrelor.old.router.Anew.Main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrelor.old.router.Anew.ConnectDevices.ConnectDevicesFragment;
import com.obrelor.old.router.Anew.ConnectSim.MobileLteData;
import com.obrelor.old.router.Anew.FarAwakeActivity;
import com.obrelor.old.router.Anew.GuestNet.GuestNetActivity;
import com.obrelor.old.router.Anew.InternetBaseInfoActivity;
import com.obrelor.old.router.Anew.LedActivity;
import com.obrelor.old.router.Anew.MobileInternet.MobileInternetActivity;
import com.obrelor.old.router.Anew.NotificationSwitch.NotificationSwitchActivity;
import com.obrelor.old.router.Anew.WifiSettings.WifiSettingsActivity;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.OldActivityMainBinding;
import com.obrelor.old.router.view.MyGridView;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.ICompletionListener;
import com.obrelor.router.network.net.data.protocal.BaseResult;
import com.obrelor.router.network.net.data.protocal.body.Protocal0100Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0120Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0607Parser;
import com.obrelor.router.network.net.data.protocal.body.Protocal0608Parser;
import com.obrelor.router.network.net.util.SharedPreferencesUtils;
import com.obrelor.router.network.net.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen of a managed older router (a plain router): the devices connected to it, and its
 * toolbox. A 4G router's device list starts with its SIM row, fed here from the router's failover,
 * SIM and LTE state, on resuming and whenever the row asks for it. Over the local link the list
 * shows once the router takes the admin password.
 */
public class MainActivity extends BaseActivity<BasePresenter> {
    /**
     * Inflated view binding, set in onCreate before any other method touches a view.
     */
    private OldActivityMainBinding mBinding;
    /**
     * Null until showDevices adds the fragment or onCreate finds it under the tag "devices";
     * readMobileState's callbacks write into it.
     */
    private ConnectDevicesFragment devicesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this class with the NetWorkUtils singleton as the app's main screen.
        NetWorkUtils.getInstence().setMainActivity(MainActivity.class);
        mBinding = OldActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        String name = NetWorkUtils.getInstence().getProductMode();
        Protocal0100Parser info = NetWorkUtils.getInstence().getBaseInfo();
        // The product mode string is the title, and the model from the base info is used only when
        // that string is empty and the base info exists. For example, an empty mode with base info
        // present shows the model, while an empty mode with null info leaves the title empty.
        mBinding.tvMainTitle.setText(TextUtils.isEmpty(name) && info != null ? info.model : name);
        // A fragment the manager restored under the tag "devices" means the device list was
        // already up, so the screen skips the login below.
        devicesFragment = (ConnectDevicesFragment) getSupportFragmentManager().findFragmentByTag("devices");
        initToolbox();
        mBinding.btnTabDevices.setOnClickListener(v -> showTab(false));
        mBinding.btnTabToolbox.setOnClickListener(v -> showTab(true));
        // The typed password is sent as is, even when empty.
        mBinding.btnLogin.setOnClickListener(v -> loginRoute(mBinding.etLoginPwd.getText().toString()));
        // as the EasyMesh main: links other than local open without the password login
        if (devicesFragment != null || NetWorkUtils.getmLinkType() != Constants.LinkType.LOCAL_LINK) {
            showDevices();
        } else {
            initLogin();
        }
    }

    /**
     * Logs in with the admin password kept under the router's serial, or asks for it when none is kept.
     */
    private void initLogin() {
        // The saved password's key is the router's serial, so each router keeps its own; reading
        // getBaseInfo().sn needs the base info to be loaded.
        String pwd = SharedPreferencesUtils.getSharedPrefrences("login", NetWorkUtils.getInstence().getBaseInfo().sn);
        if (TextUtils.isEmpty(pwd)) {
            showLoginTips();
        } else {
            loginRoute(pwd);
        }
    }

    /**
     * A password the router takes is kept under its serial, where the re-login of an expired session
     * (BaseSocketManager.loginOldRoute) reads it; a refused one is asked for again.
     */
    private void loginRoute(String pwd) {
        showLoadingDialog();
        // The user name is always "admin"; only the password varies.
        mRequestService.requestLoginRouter("admin", pwd, new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoadingDialog();
                NetWorkUtils.getInstence().setLoginSuccess(true);
                // Stored only after the router accepts it, so initLogin never replays a refused
                // password on a later start.
                SharedPreferencesUtils.saveSharedPrefrences("login", NetWorkUtils.getInstence().getBaseInfo().sn, pwd);
                showDevices();
                // Only 4G models have a SIM row, so only they read the mobile state.
                if (NetWorkUtils.getInstence().isLteDev()) {
                    readMobileState();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                hideLoadingDialog();
                // The loading dialog is hidden on both paths before the screen changes.
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.common_login_fail_tip);
                showLoginTips();
            }
        });
    }

    /**
     * Hides the device list, toolbox and tab bar so only the password form shows.
     */
    private void showLoginTips() {
        mBinding.idMainContain.setVisibility(View.GONE);
        mBinding.idMainToolbox.setVisibility(View.GONE);
        mBinding.bottomLayout.setVisibility(View.GONE);
        mBinding.loginLayout.setVisibility(View.VISIBLE);
    }

    private void showDevices() {
        mBinding.loginLayout.setVisibility(View.GONE);
        mBinding.bottomLayout.setVisibility(View.VISIBLE);
        // Each successful login or direct entry lands on the devices tab, not the toolbox.
        showTab(false);
        // A later successful login reuses the existing fragment instead of adding a second one
        // under the same tag.
        if (devicesFragment == null) {
            devicesFragment = new ConnectDevicesFragment();
            // commitNow adds the fragment synchronously, so it is in place before the listener is
            // set and before readMobileState can write to it.
            getSupportFragmentManager().beginTransaction().add(R.id.id_main_contain, devicesFragment, "devices").commitNow();
        }
        // the SIM row asks again while it has no mobile state to show
        devicesFragment.setRefreshListener(this::readMobileState);
    }

    private void initToolbox() {
        // Five tools are always added, the mobile internet tool only on 4G models and
        // notifications only when a cloud account is logged in, for five to seven in all.
        List<MyGridView.MyGridPlugin> tools = new ArrayList<>();
        tools.add(tool(WifiSettingsActivity.class, com.obrelor.router.network.R.string.router_toolbox_wifi_android));
        // The guest network tool has its own icon; the others share the icon set in tool().
        tools.add(MyGridView.MyGridPlugin.getInstences(R.mipmap.ic_guest_net, GuestNetActivity.class,
                getString(com.obrelor.router.network.R.string.router_toolbox_guest)));
        tools.add(tool(LedActivity.class, com.obrelor.router.network.R.string.router_toolbox_led));
        tools.add(tool(FarAwakeActivity.class, com.obrelor.router.network.R.string.router_toolbox_remote_wake));
        tools.add(tool(InternetBaseInfoActivity.class, com.obrelor.router.network.R.string.router_toolbox_netinfo));
        if (NetWorkUtils.getInstence().isLteDev()) {
            tools.add(tool(MobileInternetActivity.class, R.string.old_mobile_internet_title));
        }
        if (Utils.isLoginCloudAccount()) {
            tools.add(tool(NotificationSwitchActivity.class, com.obrelor.router.network.R.string.profile_notification));
        }
        // Three tools per row, with (n + 2) / 3 rows rounding up: five tools give 7 / 3 = 2 rows,
        // seven give 9 / 3 = 3.
        mBinding.idMainToolbox.setHorizontalCount(3)
                .setVerticalCount((tools.size() + 2) / 3)
                .setDatas(tools)
                .Create();
    }

    private MyGridView.MyGridPlugin tool(Class<?> screen, int name) {
        return MyGridView.MyGridPlugin.getInstences(R.mipmap.router_update_icon, screen, getString(name));
    }

    private void showTab(boolean toolbox) {
        // The two tabs exclude each other: exactly one of the device container and the toolbox
        // grid is visible.
        mBinding.idMainContain.setVisibility(toolbox ? View.GONE : View.VISIBLE);
        mBinding.idMainToolbox.setVisibility(toolbox ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a first start over the local link the fragment is still null here, and loginRoute's
        // success reads the mobile state instead. After that, each return to the screen refreshes
        // the SIM row.
        if (NetWorkUtils.getInstence().isLteDev() && devicesFragment != null) {
            readMobileState();
        }
    }

    /**
     * The failover state first (the SIM row shows once it is known), then the SIM and LTE state.
     */
    private void readMobileState() {
        mRequestService.getFailover(new ICompletionListener() {
            @Override
            public void onSuccess(BaseResult result) {
                // The failover message is kept on the NetWorkUtils singleton, and it is stored
                // before the SIM and LTE requests go out.
                NetWorkUtils.getInstence().failover_message = ((Protocal0120Parser) result).getProto_failover_message();
                // The SIM and LTE requests run independently; either may answer first, and each
                // fills its own part of the row.
                mRequestService.getSimStatus(new ICompletionListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        devicesFragment.showSimStatus(((Protocal0608Parser) result).getProto_sim_status());
                    }

                    @Override
                    public void onFailure(int errorCode) {
                    }
                });
                mRequestService.getLteNetworkInfo(new ICompletionListener() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        devicesFragment.showLteData(new MobileLteData(((Protocal0607Parser) result).getProto_lte_network_info()));
                    }

                    @Override
                    public void onFailure(int errorCode) {
                    }
                });
            }

            // A failed failover read skips both later requests, so the row stays without mobile
            // state until its refresh listener asks again.
            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    /**
     * Requests go straight through the inherited mRequestService, so no presenter is set up.
     */
    @Override
    protected void initPresenter() {
    }
}
