/*
 * Shows the mesh settings menu, where each entry opens its own screen, and hides or shows entries
 * by WAN mode and by which command ids Utils.IsModleCmdAlive reports as alive. When the fragment
 * becomes visible it reads the cached mode from NetWorkUtils. If that mode is -1 or the IPTV
 * command is alive, it asks the presenter for the WAN config and the node list, and the callbacks
 * showWanPortMode, showMalaysiaMode and showModel update the list later. Otherwise it sets
 * visibility at once. The IPTV entry depends on two flags that arrive in separate callbacks and
 * are combined again whenever either one changes.
 */
package com.obrelor.old.router.Anew.Mesh.SettingBox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrelor.old.router.Anew.Mesh.FamilyAccess.FamilyControl.FamilyAccessActivity;
import com.obrelor.old.router.Anew.Mesh.MeshDNS.DnsActivity;
import com.obrelor.old.router.Anew.Mesh.MeshDhcp.DhcpNewActivity;
import com.obrelor.old.router.Anew.Mesh.MeshElink.ElinkActivity;
import com.obrelor.old.router.Anew.Mesh.MeshGuestNetwork.GuestNetworkActivity;
import com.obrelor.old.router.Anew.Mesh.MeshHighDevice.HighDeviceModelActivity;
import com.obrelor.old.router.Anew.Mesh.MeshIPv6.MeshIPv6Activity;
import com.obrelor.old.router.Anew.Mesh.MeshInternet.InternetSettingNewActivity;
import com.obrelor.old.router.Anew.Mesh.MeshIptv.IptvActivity;
import com.obrelor.old.router.Anew.Mesh.MeshNoops.NoopsycheHeplerActivity;
import com.obrelor.old.router.Anew.Mesh.MeshPort.PortListActivity;
import com.obrelor.old.router.Anew.Mesh.MeshQOS.NoopsycheSettingActivity;
import com.obrelor.old.router.Anew.Mesh.MeshRoaming.FastRoamingActivity;
import com.obrelor.old.router.Anew.Mesh.MeshTimeZone.MeshTimezoneActivity;
import com.obrelor.old.router.Anew.Mesh.MeshTr069.MeshTr069Activity;
import com.obrelor.old.router.Anew.Mesh.MeshUPnP.UPnPActivity;
import com.obrelor.old.router.Anew.Mesh.MeshUpdate.UpdateControlActivity;
import com.obrelor.old.router.Anew.Mesh.MeshWPS.MeshWPSActivity;
import com.obrelor.old.router.Anew.Mesh.MeshWiFi.WiFiSettingActivity;
import com.obrelor.old.router.Anew.Mesh.NetworkTiming.NetworkTimingMaintianActivity;
import com.obrelor.old.router.Anew.Mesh.SetNewNova.SetPlaceOtherNovaActivity;
import com.obrelor.old.router.Anew.Mesh.ShareAccounts.ShareAccountsActivity;
import com.obrelor.old.router.Anew.base.BaseFragment;
import com.obrelor.old.router.databinding.MsFragmentSettingBoxLayoutBinding;
import com.obrelor.old.router.db.EventConstant;
import com.obrelor.router.network.R;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.data.protocal.localprotobuf.Wan;
import com.obrelor.router.network.net.util.LogUtil;
import com.obrelor.router.network.net.util.Utils;

public class SettingBoxFragment extends BaseFragment<MsFragmentSettingBoxLayoutBinding> implements View.OnClickListener, CatcheContract.catcheView {

    /**
     * Current WAN mode, compared against BRIGE and the RUSSIA_* values; -1 means it is not known
     * yet. It is loaded from NetWorkUtils each time the fragment becomes visible and is
     * overwritten by showWanPortMode.
     */
    private int mode;
    /**
     * Built in onActivityCreated only if setPresenter has not already supplied one. Visibility
     * hints may arrive before that, so setUserVisibleHint checks it for null.
     */
    private CatcheContract.catchePresenter presenter;
    /**
     * Each of the three RUSSIA_* modes hides the IPv6 entry. RUSSIA_PPPOE and RUSSIA_PPTP are also
     * compared against MalaysiaCfg.getMode() in showMalaysiaMode.
     */
    private static final int RUSSIA_PPPOE = 3;
    private static final int RUSSIA_PPTP = 4;
    private static final int RUSSIA_L2TP = 5;
    /**
     * In this mode the family, guest, QoS, IPv6, DHCP, port forwarding, UPnP and DNS entries are
     * hidden, and the IPTV rules in showMalaysiaMode change.
     */
    private final int BRIGE = 16;
    /**
     * Last IPTV decision from showMalaysiaMode. It is kept so that showModel can combine it with
     * the model check without waiting for the config again.
     */
    private boolean isMalayEnable;
    /**
     * Set by showModel from the device model string and combined with isMalayEnable in
     * showIPTVFunc.
     */
    private boolean isNodeSupport;
    /**
     * The CMD_* values are command ids passed to Utils.IsModleCmdAlive, and each one gates one
     * menu entry. CMD_IPTV also decides whether setUserVisibleHint fetches from the presenter.
     */
    private final int CMD_FAST_ROAMING = 1904;
    private final int CMD_QOS = 2308;
    private final int CMD_NOOP_HELPER = 2310;
    private final int CMD_ACCOUNT_SHARE = 2312;
    private final int CMD_ELINK = 2313;
    private final int CMD_HIGH_DEV_MODE = 2315;
    private final int CMD_IPTV = 2323;
    private final int CMD_TR069 = 2327;
    private final int CMD_IPv6 = 2329;
    private final int CMD_WPS = 1907;
    private final int CMD_TIMEZONE = 1607;
    private final int CMD_UPNP = 2302;
    private final int CMD_PORT = 2300;
    private final int CMD_LAN = 2306;
    private final int CMD_UPDATE = 388;
    private final int CMD_MAINTANCE = 2304;
    private final int DEFAULT_MODE = -1;
    private final String MASTER_ACCOUNT_FLAG = "0";

    @Override
    public void ErrorHandle(int error_code) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps an injected presenter and builds one only when none exists, then wires the menu.
        super.onActivityCreated(savedInstanceState);
        if (presenter == null) {
            presenter = new CatchePresenter(this);
        }
        initValues();

    }

    /**
     * Hides the header's personal and menu icons, sets the title and makes this fragment the click
     * listener of every entry. Which entries are visible is decided separately, in setEnableItems
     * and showIPTVFunc.
     */
    private void initValues() {
        mBinding.header.ivPersonal.setVisibility(View.GONE);
        mBinding.header.ivMenu.setVisibility(View.GONE);
        mBinding.header.tvTitleName.setText(R.string.mesh_home_setting);
        mBinding.settingLayout.setOnClickListener(this);
        mBinding.guessAccessLayout.setOnClickListener(this);
        mBinding.familyAccessLayout.setOnClickListener(this);
        mBinding.addNovaLayout.setOnClickListener(this);
        mBinding.iptvLayout.setOnClickListener(this);
        mBinding.portForwardingLayout.setOnClickListener(this);
        mBinding.upnpLayout.setOnClickListener(this);
        mBinding.systemMainLayout.setOnClickListener(this);
        mBinding.internetConnecLayout.setOnClickListener(this);
        mBinding.noopsycheLayout.setOnClickListener(this);
        mBinding.dnsLayout.setOnClickListener(this);
        mBinding.tr069InfoLayout.setOnClickListener(this);
        mBinding.dhcpServerLayout.setOnClickListener(this);
        mBinding.roamingLayout.setOnClickListener(this);
        mBinding.upGradeLayout.setOnClickListener(this);
        mBinding.noopsHelperLayout.setOnClickListener(this);
        mBinding.accountShareLayout.setOnClickListener(this);
        mBinding.elinkLayout.setOnClickListener(this);
        mBinding.highDeviceLayout.setOnClickListener(this);
        mBinding.ipv6Layout.setOnClickListener(this);
        mBinding.itemWps.setOnClickListener(this);
        mBinding.itemTimezone.setOnClickListener(this);
    }


    /**
     * Runs each time the hint changes and acts only when the fragment becomes visible, so the menu
     * is rechecked against the router's current state every time it is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mode = NetWorkUtils.getInstence().getMode();
            // An unknown mode, or a live IPTV command that needs config data, triggers a fetch,
            // and setEnableItems then runs later through showWanPortMode. Otherwise the cached
            // mode is applied at once. Example: a cached mode of 16 with IPTV not alive hides the
            // family, guest, DNS and other bridge-sensitive entries right away.
            if (mode == -1 || Utils.IsModleCmdAlive(CMD_IPTV)) {
                if (presenter != null) {
                    presenter.getWanCfg();
                    presenter.getNodeList();
                }
            } else {
                setEnableItems();
            }

            // Called in both branches, on every change to visible.
            if (presenter != null) {
                presenter.start();
            }
        }
    }

    @Override
    public void setPresenter(CatcheContract.catchePresenter presenter) {
        // If this is called before onActivityCreated, the null check there keeps this presenter.
        this.presenter = presenter;
    }

    /**
     * 由于首页列表项较多，同时不同模式需要展示的功能项不同，所以根据上网模式决定所展示的功能项
     */

    private void setEnableItems() {
        // The settings, add-node and internet connection entries are never changed here, and the
        // IPTV entry is handled only by showIPTVFunc.
        boolean bridge = mode == BRIGE;
        // In simplify mode the DNS entry is hidden whatever the WAN mode is.
        boolean simplify = NetWorkUtils.getInstence().isSimplify();
        mBinding.familyAccessLayout.setVisibility(bridge ? View.GONE : View.VISIBLE);
        mBinding.noopsycheLayout.setVisibility(Utils.IsModleCmdAlive(CMD_QOS) && !bridge ? View.VISIBLE : View.GONE);
        // All four conditions must hold. Example: mode 4 (RUSSIA_PPTP) hides IPv6 even when
        // CMD_IPv6 is alive, and mode 16 hides it as bridge.
        if (!bridge && mode != RUSSIA_L2TP && mode != RUSSIA_PPPOE && mode != RUSSIA_PPTP && Utils.IsModleCmdAlive(CMD_IPv6)) {
            mBinding.ipv6Layout.setVisibility(View.VISIBLE);
        } else {
            mBinding.ipv6Layout.setVisibility(View.GONE);
        }
        mBinding.guessAccessLayout.setVisibility(bridge ? View.GONE : View.VISIBLE);
        mBinding.dhcpServerLayout.setVisibility(Utils.IsModleCmdAlive(CMD_LAN) && !bridge ? View.VISIBLE : View.GONE);
        mBinding.portForwardingLayout.setVisibility(Utils.IsModleCmdAlive(CMD_PORT) && !bridge ? View.VISIBLE : View.GONE);
        // The update, maintenance, roaming, helper, elink, high-device, TR069, WPS and timezone
        // entries depend only on their command id, not on the mode.
        mBinding.upGradeLayout.setVisibility(Utils.IsModleCmdAlive(CMD_UPDATE) ? View.VISIBLE : View.GONE);
        mBinding.systemMainLayout.setVisibility(Utils.IsModleCmdAlive(CMD_MAINTANCE) ? View.VISIBLE : View.GONE);
        mBinding.upnpLayout.setVisibility(Utils.IsModleCmdAlive(CMD_UPNP) && !bridge ? View.VISIBLE : View.GONE);
        mBinding.dnsLayout.setVisibility(simplify || bridge ? View.GONE : View.VISIBLE);
        mBinding.roamingLayout.setVisibility(Utils.IsModleCmdAlive(CMD_FAST_ROAMING) ? View.VISIBLE : View.GONE);
        mBinding.noopsHelperLayout.setVisibility(Utils.IsModleCmdAlive(CMD_NOOP_HELPER) ? View.VISIBLE : View.GONE);
        mBinding.elinkLayout.setVisibility(Utils.IsModleCmdAlive(CMD_ELINK) ? View.VISIBLE : View.GONE);
        mBinding.highDeviceLayout.setVisibility(Utils.IsModleCmdAlive(CMD_HIGH_DEV_MODE) ? View.VISIBLE : View.GONE);
        mBinding.tr069InfoLayout.setVisibility(Utils.IsModleCmdAlive(CMD_TR069) ? View.VISIBLE : View.GONE);
        mBinding.itemWps.setVisibility(Utils.IsModleCmdAlive(CMD_WPS) ? View.VISIBLE : View.GONE);
        mBinding.itemTimezone.setVisibility(Utils.IsModleCmdAlive(CMD_TIMEZONE) ? View.VISIBLE : View.GONE);
        // Account sharing needs a cloud login, a cloud direct link, a router that is not shared
        // and a live command. If any of these is false the entry is hidden.
        boolean shared = NetWorkUtils.getInstence().isShared();
        if (Utils.isLoginCloudAccount() && NetWorkUtils.getmLinkType() == Constants.LinkType.CLOUD_DIRECT_LINK && !shared && Utils.IsModleCmdAlive(CMD_ACCOUNT_SHARE)) {
            mBinding.accountShareLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.accountShareLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Layout ids come from com.obrelor.old.router.R while strings come from
        // com.obrelor.router.network.R, so the comparisons use the fully qualified class. An id
        // that matches no branch does nothing. Each branch records its analytics event before it
        // starts the screen.
        int id = v.getId();
        if (id == com.obrelor.old.router.R.id.setting_layout) {
            EventConstant.recordCustomEvent("WiFiSettingModule");
            toNextActivity(WiFiSettingActivity.class);
        } else if (id == com.obrelor.old.router.R.id.guess_access_layout) {
            EventConstant.recordCustomEvent("GuestModule");
            toNextActivity(GuestNetworkActivity.class);
        } else if (id == com.obrelor.old.router.R.id.family_access_layout) {
            EventConstant.recordCustomEvent("FamilyModule");
            toNextActivity(FamilyAccessActivity.class);
        } else if (id == com.obrelor.old.router.R.id.add_nova_layout) {
            EventConstant.recordCustomEvent("AddNovaModule");
            toNextActivity(SetPlaceOtherNovaActivity.class);
            // Applied right after the start call, so only the add-node screen slides in from the
            // right.
            mContext.overridePendingTransition(com.obrelor.old.router.R.anim.slide_in_right, com.obrelor.old.router.R.anim.slide_out_left);
        } else if (id == com.obrelor.old.router.R.id.iptv_layout) {
            EventConstant.recordCustomEvent("IPTV");
            // IPTV is the only entry that passes data: the stored model under "MODEL", which stays
            // empty until showModel has run.
            Intent intent = new Intent(mContext, IptvActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("MODEL", model);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == com.obrelor.old.router.R.id.port_forwarding_layout) {
            EventConstant.recordCustomEvent("PortForwardingModule");
            toNextActivity(PortListActivity.class);
        } else if (id == com.obrelor.old.router.R.id.upnp_layout) {
            EventConstant.recordCustomEvent("UPnpModule");
            toNextActivity(UPnPActivity.class);
        } else if (id == com.obrelor.old.router.R.id.system_main_layout) {
            EventConstant.recordCustomEvent("SystemMaintenanceModule");
            toNextActivity(NetworkTimingMaintianActivity.class);
        } else if (id == com.obrelor.old.router.R.id.internet_connec_layout) {
            EventConstant.recordCustomEvent("InternetConnectionModule");
            toNextActivity(InternetSettingNewActivity.class);
        } else if (id == com.obrelor.old.router.R.id.noopsyche_layout) {
            EventConstant.recordCustomEvent("QoSModule");
            toNextActivity(NoopsycheSettingActivity.class);
        } else if (id == com.obrelor.old.router.R.id.dns_layout) {
            EventConstant.recordCustomEvent("DNS_Module");
            toNextActivity(DnsActivity.class);
        } else if (id == com.obrelor.old.router.R.id.dhcp_server_layout) {
            EventConstant.recordCustomEvent("DHCP_Module");
            toNextActivity(DhcpNewActivity.class);
        } else if (id == com.obrelor.old.router.R.id.roaming_layout) {
            EventConstant.recordCustomEvent("QuickHandoverModule");
            toNextActivity(FastRoamingActivity.class);
        } else if (id == com.obrelor.old.router.R.id.up_grade_layout) {
            EventConstant.recordCustomEvent("RouterSoftwareUpdate");
            toNextActivity(UpdateControlActivity.class);
        } else if (id == com.obrelor.old.router.R.id.noops_helper_layout) {
            EventConstant.recordCustomEvent("DeviceAssistantModule");
            toNextActivity(NoopsycheHeplerActivity.class);
        } else if (id == com.obrelor.old.router.R.id.account_share_layout) {
            EventConstant.recordCustomEvent("ShareAccountModule");
            toNextActivity(ShareAccountsActivity.class);
        } else if (id == com.obrelor.old.router.R.id.elink_layout) {
            EventConstant.recordCustomEvent("eLINKModule");
            toNextActivity(ElinkActivity.class);
        } else if (id == com.obrelor.old.router.R.id.high_device_layout) {
            EventConstant.recordCustomEvent("VoluemeModule");
            toNextActivity(HighDeviceModelActivity.class);
        } else if (id == com.obrelor.old.router.R.id.tr069_info_layout) {
            EventConstant.recordCustomEvent("TR069");
            toNextActivity(MeshTr069Activity.class);
        } else if (id == com.obrelor.old.router.R.id.ipv6_layout) {
            EventConstant.recordCustomEvent("NovaIPv6Module");
            toNextActivity(MeshIPv6Activity.class);
        } else if (id == com.obrelor.old.router.R.id.item_wps) {
            EventConstant.recordCustomEvent("WPSModule");
            toNextActivity(MeshWPSActivity.class);
        } else if (id == com.obrelor.old.router.R.id.item_timezone) {
            EventConstant.recordCustomEvent("NovaTimeZoneModule");
            toNextActivity(MeshTimezoneActivity.class);
        }
    }

    @Override
    public void toNextActivity(Class to) {
        Intent intent = new Intent(mContext, to);
        startActivity(intent);
    }

    /**
     * Ignored once the host activity is finishing. The mode is written to NetWorkUtils as well, so
     * the next time the fragment becomes visible it can use it without a fetch. The menu is then
     * recomputed.
     */
    @Override
    public void showWanPortMode(int mode) {
        if (getActivity().isFinishing()) return;
        this.mode = mode;
        NetWorkUtils.getInstence().setMode(mode);
        setEnableItems();
    }

    /**
     * Decides isMalayEnable in three cases. 1) IPTV alive, modeEnable present and not bridge: for
     * config mode 3, or mode 4 without a nonzero lanvlan, it is true only if modeEnable is 2 or 3.
     * Any other config mode, or mode 4 with lanvlan 10, gives true. 2) Otherwise, IPTV alive with
     * config mode 1 or 4 gives true unless bridge. 3) Everything else gives false. The bridge test
     * uses the field mode, which is the cached value until showWanPortMode arrives.
     */
    @Override
    public void showMalaysiaMode(Wan.MalaysiaCfg malaysiaCfg) {
        if (getActivity().isFinishing()) return;
        if (Utils.IsModleCmdAlive(CMD_IPTV) && malaysiaCfg.hasModeEnable() && mode != BRIGE) {
            if (malaysiaCfg.getMode() == RUSSIA_PPPOE || (malaysiaCfg.getMode() == RUSSIA_PPTP && !(malaysiaCfg.hasLanvlan() && malaysiaCfg.getLanvlan() != 0))) {
                isMalayEnable = malaysiaCfg.getModeEnable() == 2 || malaysiaCfg.getModeEnable() == 3;
                showIPTVFunc(isMalayEnable, isNodeSupport);
            } else {
                isMalayEnable = true;
                showIPTVFunc(isMalayEnable, isNodeSupport);
            }
        } else {
            if (Utils.IsModleCmdAlive(CMD_IPTV) && (malaysiaCfg.getMode() == 1 || malaysiaCfg.getMode() == 4)) {
                isMalayEnable = mode != BRIGE;
                showIPTVFunc(isMalayEnable, isNodeSupport);
            } else {
                isMalayEnable = false;
                showIPTVFunc(isMalayEnable, isNodeSupport);
            }
        }
    }

    /**
     * Empty until showModel stores one, and read when the IPTV screen is opened.
     */
    private String model = "";

    @Override
    public void showModel(String model) {
        // The model is stored before the check so that a later IPTV click passes the same value
        // that set isNodeSupport.
        this.model = model;
        LogUtil.d("Dev", "--" + model);
        // A case-insensitive substring match. Example: "MW3V3_TTI01" lowercases to a string that
        // contains "mw3v3", so the flag is true. Any model containing "mw3v3" already passes the
        // second test.
        isNodeSupport = model.toLowerCase().contains("mw3v3_tti01") || model.toLowerCase().contains("mw3v3");
        showIPTVFunc(isMalayEnable, isNodeSupport);
    }

    /**
     * The IPTV entry is shown when either the config or the model allows it. Both flags start
     * false, so the entry is hidden until one of the callbacks sets a flag to true.
     */
    private void showIPTVFunc(boolean isMalayEnable, boolean isNodeSupport) {
        mBinding.iptvLayout.setVisibility(isMalayEnable || isNodeSupport ? View.VISIBLE : View.GONE);
    }
}
